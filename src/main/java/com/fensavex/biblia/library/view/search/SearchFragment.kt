/*
 * Shows verse search results in a tabbed list, where the tab sets the scope: the selected chapter,
 * the selected book or the whole Bible. find stores the text and calls the presenter with that
 * scope's arguments plus a page counter. The presenter answers through showListResult. When
 * newSearch is true, that call builds a fresh row list and adapter; otherwise it refills the
 * existing rows in place and keeps the scroll position. The More button raises the counter and
 * repeats the search, and tapping a row hands the matching SearchField, stamped with the search
 * text, to mainViewInt.
 */
package com.fensavex.biblia.library.view.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.fensavex.biblia.library.R
import com.fensavex.biblia.library.interfaces.MainMVP
import com.fensavex.biblia.library.model.entities.SearchField
import com.fensavex.biblia.library.presenter.PresenterSearchImp
import com.fensavex.biblia.library.utils.MyPreferences

class SearchFragment : Fragment(), TabLayout.OnTabSelectedListener,
    MainMVP.ViewSearch {
    lateinit var presenter: MainMVP.PresenterSearch
    private var lvResultado: ListView? = null
    private var myPreferences: MyPreferences? = null
    private var btId: Int = 0
    /**
     * Page counter sent with every search; it starts at 1 and grows by one on each More press.
     */
    private var SQLlimit: Int = 0
    lateinit var searchMode: SearchMode
    /**
     * The adapter holds this same list object, so refills for More must clear and refill it rather
     * than assign a new list. Each row maps "primera" to the book/chapter/verse label and
     * "segunda" to the verse text.
     */
    var list: ArrayList<HashMap<String, String>> = arrayListOf()
    lateinit var adapter: SimpleAdapter
    /**
     * The latest presenter result; row clicks index it by position, which works because rows are
     * built from it in the same order.
     */
    var searchList: List<SearchField>? = null
    private var textToSeach = ""
    /**
     * True makes the next showListResult rebuild the list and adapter; it is cleared there, so
     * later results from More update in place.
     */
    var newSearch = true
    /**
     * While null, row taps are ignored.
     */
    var mainViewInt: MainMVP.ViewBible? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_search, container, false)

        //Adiciono las pestañas
        val tabLayout = root.findViewById<TabLayout>(R.id.tab_layout)
        // The order of these titles must match positions 0 to 2 as mapped in onTabSelected.
        val tabTitles = resources.getStringArray(R.array.search_types)
        for (tabTitle in tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle))
        }
        tabLayout.addOnTabSelectedListener(this)

        // Matches tab position 0; the listener is attached after the tabs are added, so
        // onTabSelected does not set this at startup.
        searchMode = SearchMode.CHAPTER

        presenter = PresenterSearchImp(
            this,
            this.activity!!.applicationContext
        )

        lvResultado = root.findViewById(R.id.lvFoundList)

        lvResultado!!.setOnScrollListener (object: AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // True once the last row is visible, e.g. 90 first + 10 visible >= 100 rows.
                val lastVerse = firstVisibleItem + visibleItemCount >= totalItemCount
                // More shows only at the bottom of a non-empty list with at least 100 rows;
                // shorter lists keep it hidden.
                if (lastVerse && totalItemCount > 0 && list.size >= 100) {
                    root.findViewById<Button>(R.id.btMore).visibility = View.VISIBLE
                } else {
                    root.findViewById<Button>(R.id.btMore).visibility = View.GONE
                }
            }

            override fun onScrollStateChanged(
                view: AbsListView,
                scrollState: Int
            ) {
            }
        })

        lvResultado!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                if (searchList == null || mainViewInt == null)
                    return

                val searchItem = searchList!![position]
                searchItem.searchedText = textToSeach
                mainViewInt!!.showFoundVerse(searchItem)
            }
        }

        // Recuera la biblia seleccionada en el sistema
        myPreferences =
            MyPreferences(this.activity!!.applicationContext)
        // Starts at 1, so the first search asks for the first page.
        SQLlimit = 1

        root.findViewById<Button>(R.id.btMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // newSearch stays false here, so the reply is merged into the existing adapter
                // rather than replacing it.
                SQLlimit++
                if (textToSeach.isNotEmpty())
                    find(textToSeach)
            }
        })

        return root
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Positions outside 0 to 2 leave the scope unchanged.
        when (tab!!.position) {
            0 -> searchMode = SearchMode.CHAPTER
            1 -> searchMode = SearchMode.BOOK
            2 -> searchMode = SearchMode.BIBLE
        }
        if (textToSeach.isNotEmpty()) {
            // A scope change rebuilds the list rather than refilling it.
            newSearch = true
            find(textToSeach)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * The first branch builds a new adapter; the else branch reuses the adapter from the last
     * fresh search and relies on it already existing.
     */
    override fun showListResult(searchList: List<SearchField>) {
        this.searchList = searchList

        if (newSearch) {
            list = arrayListOf()
            newSearch = false
            for (searchField in searchList) {
                val item = HashMap<String, String>()
                item["primera"] =
                    "${searchField.bookName} - Cap.: ${searchField.chapterNo} - Ver.: ${searchField.verseNo}"
                item["segunda"] = searchField.text!!
                list.add(item)
            }

            // A true color preference selects the dark row layout and its view IDs.
            if (myPreferences!!.getColor()) {
                adapter = SimpleAdapter(
                    this.activity!!.applicationContext,
                    /*datos*/list,
                    /*layout del diseño*/R.layout.text_fond_list_dark,
                    /*campos para generar la lista*/arrayOf("primera", "segunda"),
                    /*ID de view donde mostrar los datos*/intArrayOf(
                        R.id.tvBibleChVerDark,
                        R.id.tvTextFoundDark
                    )
                )
            } else {
                adapter = SimpleAdapter(
                    this.activity!!.applicationContext,
                    /*datos*/list,
                    /*layout del diseño*/R.layout.text_fond_list,
                    /*campos para generar la lista*/arrayOf("primera", "segunda"),
                    /*ID de view donde mostrar los datos*/intArrayOf(
                        R.id.tvBibleChVer,
                        R.id.tvTextFound
                    )
                )
            }
            lvResultado!!.adapter = adapter
            lvResultado!!.refreshDrawableState()
        }
        else {
            // Number of rows shown before the refill, e.g. 100 rows gives selection 99 below.
            val shown = list.size
            list.clear()
            for (searchField in searchList) {
                val item = HashMap<String, String>()
                item["primera"] =
                    "${searchField.bookName} - Cap.: ${searchField.chapterNo} - Ver.: ${searchField.verseNo}"
                item["segunda"] = searchField.text!!
                list.add(item)
            }
            adapter.notifyDataSetChanged()

            // The view stays at the last row shown before More, with the new rows below it.
            lvResultado!!.setSelection(shown - 1)
        }
    }

    /**
     * The text is stored before searching so that More, a tab change and row taps can reuse it.
     */
    fun find(text: String) {
        textToSeach = text
        when (searchMode) {
            SearchMode.CHAPTER -> {
                presenter.seachTextInBible(
                    text,
                    myPreferences!!.getBookSelected(),
                    myPreferences!!.getChapterSelected(),
                    SQLlimit
                )
            }
            SearchMode.BOOK -> {
                presenter.seachTextInBible(
                    text,
                    myPreferences!!.getBookSelected(),
                    SQLlimit
                )
            }
            SearchMode.BIBLE -> {
                presenter.seachTextInBible(
                    text,
                    SQLlimit
                )
            }
        }
    }

}
