/*
 * Room query declarations over the Books and Versos tables: books filtered by a Testamento value,
 * either as a plain list or as LiveData for the fixed values 0 and 1, and the verses of one
 * chapter.
 */
package com.fensavex.biblia.library.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.fensavex.biblia.library.model.entities.Books
import com.fensavex.biblia.library.model.entities.Versos

@Dao
interface BooksDao{

    /**
     * LIKE with a bare number and no wildcard matches rows whose Testamento equals that number, so
     * 1 matches 1 but not 10.
     */
    @Query("SELECT * FROM  Books where Testamento like :idTestamen")
    fun getBooksByTestamentId(idTestamen:Int):List<Books>

    /**
     * Room runs LiveData queries off the main thread and emits again whenever Books changes.
     */
    @Query("SELECT * FROM  Books where Testamento = 0")
    fun getBooksOldTestament():LiveData<List<Books>>

    @Query("SELECT * FROM  Books where Testamento = 1")
    fun getBooksNewTestament():LiveData<List<Books>>

    @Query("SELECT * FROM  Versos where BookId = :bookId AND ChapterNo = :chapterId ORDER BY _id")
    fun getVerse(bookId: Int, chapterId:Int):List<Versos>
}
