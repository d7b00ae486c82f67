/*
 * Mutable verse row; selected starts false and every numeric field starts at zero.
 */
package com.fensavex.biblia.library.model.entities

class VersesDB {
    var codigo:Int = 0
    var bookId = 0
    var chapterNo = 0
    var verseNo = 0
    var texto:String? = null
    var selected:Boolean = false
}
