/*
 * Mutable search-result holder that PresenterSearchImp passes as lists to the search view.
 */
package com.fensavex.biblia.library.model.entities

class SearchField {
    var testament:Int = 0
    var bookId: Int = 0
    var bookName: String? = null
    var chapterCount:Int = 0
    var chapterNo: Int = 0
    var verseNo:Int = 0
    var text: String? = null
    var searchedText = ""
}
