package com.fensavex.biblia.library.model.db

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.fensavex.biblia.library.utils.MyPreferences

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Version 1 with empty onCreate and onUpgrade, so the schema comes only from the copied asset
 * file.
 */
class DataBaseHelper(private val myContext: Context) : SQLiteOpenHelper(myContext, DB_NAME, null, 1) {
    private val myPreference = MyPreferences(myContext)
    private var myDataBase: SQLiteDatabase? = null

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    init {
        // Overwrites the shared DB_PATH each time a helper is built; every later path is built
        // from it.
        DB_PATH = myContext.applicationInfo.dataDir + "/databases/"
        val firstTime = myPreference.getFirtsTime()

        // Copies only while the first-time flag is set; copyDataBase clears it after a full copy,
        // so a failed copy is tried again on the next construction.
        if (firstTime) {
            try {
                copyDataBase()
            } catch (e: IOException) {
                // Rethrown as Error, so callers catching Exception do not catch it.
                throw Error("Error copying database")
            }
        }
    }

    fun createDataBase() {

        val dbExist = checkDataBase()


        if (!dbExist) {
            // SQLiteOpenHelper creates the databases folder and an empty file, which the copy then
            // overwrites.
            this.readableDatabase

            try {

                copyDataBase()

            } catch (e: IOException) {
                throw Error("Error copying database")
            }

        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private fun checkDataBase(): Boolean {

        var checkDB: SQLiteDatabase? = null
        try {
            val myPath = DB_PATH + DB_NAME
            // A missing file makes the read-only open throw SQLiteException, which counts as not
            // existing.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY)
        } catch (e: SQLiteException) {
            //database does't exist yet.
        }

        // Closed at once; only whether it opened matters.
        checkDB?.close()
        return checkDB != null
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    @Throws(IOException::class)
    private fun copyDataBase() {

        //Open your local db as the input stream
        val myInput = myContext.assets.open(DB_NAME)

        // Path to the just created empty db
        val outFileName = DB_PATH + DB_NAME
        // DB_PATH without its trailing slash, which is the databases folder.
        val databaseFolder = File(DB_PATH.substring(0, DB_PATH.length-1))

        if(!databaseFolder.exists()){
            // mkdir creates only the last folder, so the package data folder must already exist.
            val result = databaseFolder.mkdir()
            Log.d("Create Dir: ", "$result")
        }



        //Open the empty db as the output stream
        val myOutput = FileOutputStream(outFileName)

        //transfer bytes from the inputfile to the outputfile
        val buffer = ByteArray(1024)
        var length: Int
        // read returns -1 at end of stream, ending the loop; each write copies only the bytes just
        // read, so 1024 per full chunk and then the remainder.
        while (myInput.read(buffer).also { length = it } > 0) {
            myOutput.write(buffer, 0, length)
        }

        //Close the streams
        myOutput.flush()
        myOutput.close()
        myInput.close()
        // Cleared only after the streams close, so a copy that throws leaves the flag set.
        myPreference.setFirtsTime(false)

    }

    @Throws(SQLException::class)
    fun openDataBase() {
        //Open the database
        val myPath = DB_PATH + DB_NAME
        // Held in myDataBase so close() can release it.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY)

    }

    @Synchronized
    override fun close() {
        if (myDataBase != null)
            myDataBase!!.close()

        super.close()

    }

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    fun getRows(query: String): Cursor {
        // If the file is missing, it is copied from assets and opened before the query runs.
        var checkDB = checkDataBase()

        if (checkDB == false) {
            try {
                this.createDataBase()
            } catch (ioe: IOException) {
                throw Error("Unable to create database")
            }

            try {
                this.openDataBase()
            } catch (sqle: SQLException) {
                throw sqle
            }
        }

        val myDB = this.readableDatabase
        // The cursor is returned open for the caller to read and close.
        return myDB.rawQuery(query, null)
    }

    fun getQuery(query: String): Array<String?> {
        val checkDB = checkDataBase()
        if (checkDB == false) {
            try {
                this.createDataBase()
            } catch (ioe: IOException) {
                throw Error("Unable to create database")
            }

            try {
                this.openDataBase()
            } catch (sqle: SQLException) {
                throw sqle
            }
        }
        val myDB = this.readableDatabase
        val cursor = myDB.rawQuery(query, null)
        val values = arrayOfNulls<String>(cursor.count)
        var row = 0
        // With no rows the loop is skipped and an empty array is returned.
        if (cursor.moveToFirst()) {
            do {

                for (pos in 0 until cursor.columnCount) {
                    values[row] = cursor.getString(pos)

                }
                row++

            } while (cursor.moveToNext())

        }
        // Closes the cursor, then this helper and its databases, after reading.
        cursor.close()
        this.close()
        return values
    } companion object {

        private const val DB_NAME = "bibledb.s3db"
        /**
         * Default only; init replaces it with the databases folder in the app's own data folder.
         */
        private var DB_PATH = "/data/data/com.example.bible/databases/"
    }

}
