/*
 * Relays Bible book and verse requests from the view to a BibleModel, and relays that model's
 * results back to the view. Requests pass straight to the model, while loadBooksList and
 * showVerses hand their lists to the view unchanged.
 */
package com.fensavex.biblia.library.presenter

import android.app.Application

import com.fensavex.biblia.library.interfaces.MainMVP
import com.fensavex.biblia.library.model.BibleModel
import com.fensavex.biblia.library.model.entities.BookDB
import com.fensavex.biblia.library.model.entities.VersesDB

/**
 * Presenter de la Bibvlia
 */
class BiblePresnterImp(view: MainMVP.ViewBible, application: Application) : MainMVP.PresenterBible {
    var view: MainMVP.ViewBible = view
    /**
     * The model gets this presenter as well as the view, so it holds a reference back to both.
     */
    var model: MainMVP.ModelBible = BibleModel(this, view, application)

    override fun getBooksByTestamentId(idTestament: Int) {
        model.getBooksByTestamentId(idTestament)
    }

    override fun getVerses(bookId: Int, chapterId: Int) {
        model.getVerses(bookId, chapterId)
    }

    override fun loadBooksList(books: List<BookDB>) {
        view.loadBooksList(books)
    }

    override fun showVerses(verses: List<VersesDB>) {
        view.showVerses(verses)
    }

}
