/*
 * Immutable verse record keyed by _id; bookId, chapterNo, verseNo and texto are nullable.
 */
package com.fensavex.biblia.library.model.entities

data class Versos(val _id: Int,
                  val bookId: Int?,
                  val chapterNo: Int?,
                  val verseNo: Int?,
                  val texto: String?
)
