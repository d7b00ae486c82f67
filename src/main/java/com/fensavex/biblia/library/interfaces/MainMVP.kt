/*
 * Declares the model, presenter and view contracts for two screens: browsing books and chapters,
 * and searching verse text. Every request method returns Unit, so results travel back as
 * callbacks: a model fetches data and then calls loadBooksList, showVerses or showListResult on
 * the presenter or view. Searching has three overloads that narrow the scope from all text to one
 * book to one chapter, each capped by a limit.
 */
package com.fensavex.biblia.library.interfaces

import com.fensavex.biblia.library.model.entities.BookDB
import com.fensavex.biblia.library.model.entities.SearchField
import com.fensavex.biblia.library.model.entities.VersesDB

interface MainMVP {
    interface ModelBible {
        fun getBooksByTestamentId(idTestament:Int)
        fun getVerses(bookId:Int,chapterId:Int)
    }
    interface PresenterBible {
        fun getBooksByTestamentId(idTestament:Int)

        fun loadBooksList(books: List<BookDB>)
        fun getVerses(bookId:Int,chapterId:Int)
        fun showVerses(verses: List<VersesDB>)
    }
    interface ViewBible{
        fun loadBooksList(books: List<BookDB>)
        fun showVerses(verses: List<VersesDB>)
        fun showFoundVerse(found: SearchField)

    }

    interface ModelSearch{
        fun seachTextInBible(textToSeach:String, limit: Int)
        fun seachTextInBible(textToSeach:String, bookId:Int,limit: Int)
        fun seachTextInBible(textToSeach:String, bookId:Int,chapterId:Int,limit: Int)
    }
    interface PresenterSearch {
        fun seachTextInBible(textToSeach:String, limit: Int)
        fun seachTextInBible(textToSeach:String, bookId:Int,limit: Int)
        fun seachTextInBible(textToSeach:String, bookId:Int,chapterId:Int,limit: Int)
        fun showListResult(searchList: List<SearchField>)
    }
    interface ViewSearch{

        fun showListResult(searchList: List<SearchField>)


    }
}
