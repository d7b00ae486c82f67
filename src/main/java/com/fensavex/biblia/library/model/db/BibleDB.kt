/*
 * Reads books, chapter verses and text-search hits from the bundled SQLite Bible through
 * DataBaseHelper and maps each cursor row into BookDB, VersesDB or SearchField objects. Every
 * query method builds its own DataBaseHelper, runs one raw SQL string, walks the cursor from the
 * first row to after the last, then closes the cursor and that helper before returning a fresh
 * mutable list. Separately, open() and close() manage a helper kept in a field, and close() must
 * only follow open(). All work runs synchronously on the calling thread.
 */
package com.fensavex.biblia.library.model.db

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.fensavex.biblia.library.model.entities.BookDB
import com.fensavex.biblia.library.model.entities.SearchField
import com.fensavex.biblia.library.model.entities.VersesDB

class BibleDB(private val context: Context) {
    private var myDataBase: SQLiteDatabase? = null
    /**
     * Set by open(), which first closes any earlier helper; close() needs it to be non-null.
     */
    private var dbHelper: DataBaseHelper? = null
    /**
     * Returns this so a caller can write BibleDB(context).open() and keep the opened instance, as
     * BibleModel does.
     */
    @Throws(SQLException::class)
    fun open(): BibleDB {
        // Each call closes the previous helper and replaces it with a fresh one.
        dbHelper?.close()
        dbHelper = DataBaseHelper(context)
        myDataBase = dbHelper!!.writableDatabase
        return this
    }

    /**
     * Calling this before open() throws NullPointerException from the !! on the unset helper.
     */
    fun close() {
        dbHelper!!.close()
    }

    /**
     * Returns all Books rows whose Testamento equals the argument, in SQLite's row order since
     * there is no ORDER BY; it calls open() first, then queries through a separate local helper.
     */
    fun getBooks(testamento: Int): MutableList<BookDB> {
        open()
        val bookDBS: MutableList<BookDB> = mutableListOf()
        val myDbHelper = DataBaseHelper(context)
        val rows: Cursor = myDbHelper.getRows("SELECT _id, Nombre, CantCapitulos, Testamento FROM Books where Testamento = $testamento")

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        rows.moveToFirst()
        while (!rows.isAfterLast) {
            val book = BookDB()
            // Columns are looked up by name here, so the SELECT must keep these exact column
            // names.
            book.codigo = rows.getInt(rows.getColumnIndex("_id"))
            book.nombre = rows.getString(rows.getColumnIndex("Nombre"))
            book.cantCapitulos = rows.getInt(rows.getColumnIndex("CantCapitulos"))
            book.testamento = rows.getInt(rows.getColumnIndex("Testamento"))
            bookDBS.add(book)
            rows.moveToNext()
        }
        rows.close()
        myDbHelper.close()

        return bookDBS
    }

    /**
     * Returns the verses of one chapter ordered by _id; unlike getBooks it does not call open().
     */
    fun getVerses(bookId: Int, chapterId: Int): MutableList<VersesDB> {
        val verses: MutableList<VersesDB> = mutableListOf()
        val myDbHelper = DataBaseHelper(context)
        // The two Int arguments are inserted as numbers, so they need no quoting.
        val rows: Cursor = myDbHelper.getRows("SELECT _id, BookId, ChapterNo, VerseNo, Texto FROM Versos where BookId = $bookId AND ChapterNo = $chapterId Order by _id")

        rows.moveToFirst()
        while (!rows.isAfterLast) {
            val verse = VersesDB()
            // Indices follow the SELECT list: 0 _id, 1 BookId, 2 ChapterNo, 3 VerseNo, 4 Texto;
            // reordering the SELECT changes this mapping.
            verse.codigo = rows.getInt(0)
            verse.bookId = rows.getInt(1)
            verse.chapterNo = rows.getInt(2)
            verse.verseNo = rows.getInt(3)
            verse.texto = rows.getString(4)
            verses.add(verse)
            rows.moveToNext()
        }
        rows.close()
        myDbHelper.close()

        return verses
    }

    /**
     * Searches one book for verses whose Texto contains the text as a substring, and the comma
     * join with ON ties each verse to its book. The row cap is 100 times limit from offset 0, so
     * limit 3 allows up to 300 rows and limit 0 returns none. With no ORDER BY, SQLite decides
     * which rows fall under the cap.
     */
    fun seachTextInBible(
        textToSeach:String,
        bookId:Int,
        limit: Int
    ): MutableList<SearchField> {
        val items: MutableList<SearchField> = mutableListOf()
        val myDbHelper = DataBaseHelper(context)
        // Single quotes are doubled so the search text stays inside the SQL literal
        val rows: Cursor = myDbHelper.getRows("" +
                "SELECT bk._id, bk.Nombre, bk.CantCapitulos, vr.ChapterNo, vr.VerseNo, vr.Texto, bk.Testamento " +
                "  FROM Versos vr, Books bk on vr.BookId = bk._id " +
                "	where vr.BookId = $bookId " +
                " and vr.Texto like '%${textToSeach.replace("'", "''")}%' " +
                "	Limit 0,${100*limit}")

        rows.moveToFirst()
        while (!rows.isAfterLast) {
            val searchField = SearchField()
            // Columns 0, 1, 2 and 6 come from Books, so bookId, bookName, chapterCount and
            // testament describe the verse's book rather than the verse.
            searchField.bookId = rows.getInt(0)
            searchField.bookName = rows.getString(1)
            searchField.chapterCount = rows.getInt(2)
            searchField.chapterNo = rows.getInt(3)
            searchField.verseNo = rows.getInt(4)
            searchField.text = rows.getString(5)
            searchField.testament = rows.getInt(6)

            items.add(searchField)
            rows.moveToNext()
        }
        rows.close()
        myDbHelper.close()

        return items
    }

    /**
     * Works like the one-book search but also filters on ChapterNo, so a row must match both
     * bookId and chapterId.
     */
    fun seachTextInBible(
        textToSeach:String,
        bookId:Int,
        chapterId:Int,
        limit: Int
    ): MutableList<SearchField> {
        val items: MutableList<SearchField> = mutableListOf()
        val myDbHelper = DataBaseHelper(context)
        // Quotes are doubled as in the one-book search; a % or _ in textToSeach passes through as
        // a LIKE wildcard.
        val stringQuery =  "SELECT bk._id, bk.Nombre, bk.CantCapitulos, vr.ChapterNo, vr.VerseNo, vr.Texto, bk.Testamento " +
                " FROM Versos vr, Books bk on vr.BookId = bk._id " +
                "	where vr.BookId = $bookId and vr.ChapterNo = $chapterId"  +
                " and vr.Texto like '%${textToSeach.replace("'", "''")}%' " +
                "	Limit 0,${100*limit}"
        val rows: Cursor = myDbHelper.getRows(stringQuery)

        rows.moveToFirst()
        while (!rows.isAfterLast) {
            val searchField = SearchField()
            searchField.bookId = rows.getInt(0)
            searchField.bookName = rows.getString(1)
            searchField.chapterCount = rows.getInt(2)
            searchField.chapterNo = rows.getInt(3)
            searchField.verseNo = rows.getInt(4)
            searchField.text = rows.getString(5)
            searchField.testament = rows.getInt(6)
            items.add(searchField)
            rows.moveToNext()
        }
        // The cursor is closed before the helper that produced it.
        rows.close()
        myDbHelper.close()

        return items
    }

    /**
     * Searches the whole text with no book or chapter filter, under the same cap of 100 times
     * limit rows.
     */
    fun seachTextInBible(
        textToSeach:String,
        limit: Int
    ): MutableList<SearchField> {
        val items: MutableList<SearchField> = mutableListOf()
        val myDbHelper = DataBaseHelper(context)
        val rows: Cursor = myDbHelper.getRows("" +
                "SELECT bk._id, bk.Nombre, bk.CantCapitulos, vr.ChapterNo, vr.VerseNo, vr.Texto, bk.Testamento " +
                "  FROM Versos vr, Books bk on vr.BookId = bk._id " +
                "	where vr.Texto like '%${textToSeach.replace("'", "''")}%' " +
                "	Limit 0,${100*limit}")

        rows.moveToFirst()
        while (!rows.isAfterLast) {
            val searchField = SearchField()
            searchField.bookId = rows.getInt(0)
            searchField.bookName = rows.getString(1)
            searchField.chapterCount = rows.getInt(2)
            searchField.chapterNo = rows.getInt(3)
            searchField.verseNo = rows.getInt(4)
            searchField.text = rows.getString(5)
            searchField.testament = rows.getInt(6)

            items.add(searchField)
            rows.moveToNext()
        }
        rows.close()
        myDbHelper.close()

        return items
    }


}
