/*
 * Room database over the Books and Versos tables, kept as one lazily built instance whose file,
 * bible.db, is first filled from the packaged bibledb.s3db asset. It is version 1 and exports no
 * schema.
 */
package com.fensavex.biblia.library.model

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.fensavex.biblia.library.model.dao.BooksDao
import com.fensavex.biblia.library.model.dao.VersosDao
import com.fensavex.biblia.library.model.entities.Books
import com.fensavex.biblia.library.model.entities.Versos

@Database(entities = [Books::class, Versos::class],version = 1,exportSchema = false)
abstract class AppDatabase :RoomDatabase(){

    companion object{
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context):AppDatabase{
            if(INSTANCE == null){
                // applicationContext is used so the stored instance holds no reference to the
                // caller's Activity or other short-lived Context.
                INSTANCE = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java,"bible.db")
                    .createFromAsset("bibledb.s3db")
                    .build()
            }
            return INSTANCE as AppDatabase
        }
    }

    abstract fun booksDao(): BooksDao
    abstract fun verseDao(): VersosDao
}
