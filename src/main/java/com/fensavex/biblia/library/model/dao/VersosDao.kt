/*
 * Room query returning one chapter's verses ordered by _id as LiveData, which emits again when
 * Versos changes.
 */
package com.fensavex.biblia.library.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.fensavex.biblia.library.model.entities.Versos

@Dao
interface VersosDao{
    @Query("SELECT * FROM  Versos where BookId = :bookId AND ChapterNo = :chapterId ORDER BY _id")
    fun getVerse(bookId: Int, chapterId:Int):LiveData<List<Versos>>
}
