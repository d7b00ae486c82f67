/*
 * Loads the books of a testament and the verses of a chapter through a BibleDB that is opened when
 * the model is built, and hands each list directly to the view on the calling thread.
 */
package com.fensavex.biblia.library.model

import android.app.Application

import com.fensavex.biblia.library.interfaces.MainMVP
import com.fensavex.biblia.library.model.db.BibleDB
import com.fensavex.biblia.library.model.entities.BookDB

class BibleModel(var presenter: MainMVP.PresenterBible,var view: MainMVP.ViewBible,var application: Application):MainMVP.ModelBible
{
    // Opened during construction, so building the model already creates a database helper.
    var booksDao = BibleDB(application).open()
    override fun getBooksByTestamentId(idTestament: Int) {
        val books:List<BookDB> = booksDao.getBooks(idTestament)
        view.loadBooksList(books)
    }

    override fun getVerses(bookId: Int, chapterId: Int) {
        val verses = booksDao.getVerses(bookId,chapterId)

        view.showVerses(verses)
    }

}
