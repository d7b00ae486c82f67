/*
 * Search presenter: each seachTextInBible overload hands its text, any book and chapter ids, and
 * the limit unchanged to a ModelSearchImp. showListResult passes a SearchField list straight to
 * the view. Only the two references are kept as state.
 */
package com.fensavex.biblia.library.presenter

import android.content.Context

import com.fensavex.biblia.library.interfaces.MainMVP
import com.fensavex.biblia.library.model.ModelSearchImp
import com.fensavex.biblia.library.model.entities.SearchField

class PresenterSearchImp : MainMVP.PresenterSearch {

    var model: MainMVP.ModelSearch
    var view: MainMVP.ViewSearch

    constructor(view: MainMVP.ViewSearch, context: Context) {
        this.view = view
        // Passing this gives the model a reference back to the presenter.
        this.model = ModelSearchImp(this, context)
    }


    override fun showListResult(searchList: List<SearchField>) {
        this.view.showListResult(searchList)
    }

    override fun seachTextInBible(textToSeach: String, bookId: Int, limit: Int) {
        this.model.seachTextInBible(textToSeach, bookId, limit)
    }

    /**
     * Same as the book-only overload, with chapterId also passed to the model.
     */
    override fun seachTextInBible(textToSeach: String, bookId: Int, chapterId: Int, limit: Int) {
        this.model.seachTextInBible(textToSeach, bookId, chapterId, limit)

    }

    override fun seachTextInBible(textToSeach: String, limit: Int) {
        this.model.seachTextInBible(textToSeach, limit)
    }

}
