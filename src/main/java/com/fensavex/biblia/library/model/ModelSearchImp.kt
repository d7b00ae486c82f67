/*
 * Search model offering three scopes, whole text, one book, or one chapter of a book, each
 * delegated to the matching BibleDB query; the result list goes straight to the presenter's
 * showListResult on the calling thread.
 */
package com.fensavex.biblia.library.model

import android.content.Context

import com.fensavex.biblia.library.interfaces.MainMVP
import com.fensavex.biblia.library.model.db.BibleDB

class ModelSearchImp(var presenter: MainMVP.PresenterSearch,context: Context):MainMVP.ModelSearch {
    /**
     * Not opened here; each BibleDB search builds and closes its own helper.
     */
    var db: BibleDB = BibleDB(context)

    override fun seachTextInBible(textToSeach:String,bookId:Int,limit: Int) {
        val result = db.seachTextInBible(textToSeach,bookId,limit)
        presenter.showListResult(result)
    }

    override fun seachTextInBible(textToSeach:String,bookId:Int,chapterId:Int,limit: Int) {
        val result = db.seachTextInBible(textToSeach,bookId,chapterId,limit)
        presenter.showListResult(result)
    }

    override fun seachTextInBible(textToSeach: String, limit: Int) {
        val result = db.seachTextInBible(textToSeach,limit)
        presenter.showListResult(result)
    }

}
