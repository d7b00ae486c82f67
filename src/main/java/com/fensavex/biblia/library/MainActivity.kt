/*
 * Hosts the Bible reader. A left navigation drawer picks testament, search or login, and a right
 * drawer lists either the books of the current testament or the chapters of the current book. The
 * toolbar menu steps between chapters, changes font size and night mode, and shares, copies or
 * reads the chapter aloud. As the view side of MainMVP, the activity asks the presenter for books
 * and verses, and the answers come back through loadBooksList and showVerses. Book, chapter,
 * chapter count, testament, text size and colour mode live in fields and are written to
 * MyPreferences on each change, so onCreate restores the last reading position.
 */
package com.fensavex.biblia.library

import android.app.SearchManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ListView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp

import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.fensavex.biblia.library.interfaces.MainMVP
import com.fensavex.biblia.library.model.entities.BookDB
import com.fensavex.biblia.library.model.entities.SearchField
import com.fensavex.biblia.library.model.entities.VersesDB
import com.fensavex.biblia.library.model.firebase.Favorito
import com.fensavex.biblia.library.model.firebase.FirebaseDB
import com.fensavex.biblia.library.presenter.BiblePresnterImp
import com.fensavex.biblia.library.utils.MyPreferences
import com.fensavex.biblia.library.utils.Utils
import com.fensavex.biblia.library.view.home.ActionBarCallBack
import com.fensavex.biblia.library.view.home.HomeFragment
import com.fensavex.biblia.library.view.login.LoginActivity
import com.fensavex.biblia.library.view.player.PlaySpeech
import com.fensavex.biblia.library.view.search.SearchFragment

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, MainMVP.ViewBible {

    private lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var presenter: MainMVP.PresenterBible

    /**
     * Books of the selected testament as last delivered by loadBooksList, null until then; when
     * the right drawer shows books, its rows are in this list's order.
     */
    private var currentTestament: List<BookDB>? = null
    private var currentBooks: BookDB? = null
    /**
     * bookSelected holds the codigo of the chosen book, not a list index; chapterSelected is
     * 1-based, and the back and next actions keep it within 1..chapterCount.
     */
    private var bookSelected = 1
    private var chapterSelected = 1
    private var testamentSelected = 1
    private lateinit var adapter: BaseAdapter
    /**
     * Backing list of the right-drawer adapter; after any change adapter.notifyDataSetChanged must
     * be called or the ListView keeps showing stale rows.
     */
    private lateinit var tableArray: ArrayList<String>
    private var chapterCount = 1
    /**
     * False means the drawer rows are books, true means chapters; it is also set to true before a
     * books request so that loadBooksList opens the drawer once the books arrive.
     */
    private var openChapterList = false
    /**
     * Assigned only in showVerses, so every action that reads homeFragment depends on at least one
     * verse load having been shown.
     */
    private lateinit var homeFragment: HomeFragment
    /**
     * Assigned in the nav_search branch just before menuSelected becomes SEARCH, the only state in
     * which the search menu and its query listener use it.
     */
    lateinit var searchFragment: SearchFragment
    private var myPreferences: MyPreferences? = null
    private var bookSelectName: String = ""
    private var textSize: Int = 20

    var actionBarCallBack = ActionBarCallBack(this)

    /**
     * Chooses between the search menu and the main menu in onCreateOptionsMenu; a change takes
     * effect only after invalidateOptionsMenu.
     */
    var menuSelected = MENU_SELECTED.MAIN

    private var drawerLayout: DrawerLayout? = null

    /**
     * Searched text from the last found verse, handed to each new HomeFragment.
     */
    private var textToSeach: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle("")

        setSupportActionBar(toolbar)

        // Must run before drawNav, which passes the restored testament, book and chapter to the
        // presenter; every myPreferences!! below also depends on it.
        setPreferenceParam()
        if (myPreferences!!.getColor()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        drawNav()

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // In search mode the search menu replaces the main menu completely and the method returns
        // early.
        if (menuSelected == MENU_SELECTED.SEARCH) {
            menuInflater.inflate(R.menu.search_menu, menu)
            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            val searchItem: MenuItem = menu.findItem(R.id.action_search)
            val searchView: SearchView = searchItem.actionView as SearchView
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // The view is cleared and collapsed before the query is passed on, and
                    // newSearch is set before find is called.
                    searchView.clearFocus()
                    searchView.setQuery("", false)
                    searchItem.collapseActionView()
                    searchFragment.newSearch = true
                    searchFragment.find(query)
                    return true
                }

                // Returning false leaves typing to the SearchView's default handling; only a
                // submitted query starts a search.
                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }

            })

            return true
        }

        menuInflater.inflate(R.menu.main, menu)

        return true
    }
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The read-mode item exists only in the main menu, so its check mark is synced to the
        // stored colour flag only in that mode.
        if (menuSelected == MENU_SELECTED.MAIN){
            val item:MenuItem = menu!!.findItem(R.id.action_read_mode)
            item.setChecked(myPreferences!!.getColor())
        }

        return super.onPrepareOptionsMenu(menu)
    }
    private fun setPreferenceParam(){
        myPreferences = MyPreferences(this)
        bookSelected = myPreferences!!.getBookSelected()
        chapterSelected = myPreferences!!.getChapterSelected()
        chapterCount = myPreferences!!.getChapterCount()
        testamentSelected = myPreferences!!.getTestamentSelected()
        textSize = myPreferences!!.getTextSize()
        bookSelectName = myPreferences!!.getBookSelectName().toString()
    }
    private fun showDialogoTextSize(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getText(R.string.action_font_size))
        val items = arrayOf("10", "12", "14", "16", "18", "20")
        builder.setItems(items,object:DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                when {
                    which == 0 -> {
                        textSize = 20
                    }
                    which == 1 -> {
                        textSize = 22
                    }
                    which == 2 -> {
                        textSize = 24
                    }
                    which == 3 -> {
                        textSize = 26
                    }
                    which == 4 -> {
                        textSize = 28
                    }
                    which == 5 -> {
                        textSize = 32
                    }
                }
                // The size is saved and then applied to the current HomeFragment; dismissing the
                // dialog without a pick changes nothing.
                myPreferences!!.setTextSize(textSize)
                homeFragment.changeTextSize(textSize)
            }

        })
        val dialog = builder.create()
        dialog.show()
    }
    private fun drawNav(){

        drawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)

        navView.setNavigationItemSelectedListener(this)
        // The toggle ties the toolbar's drawer button to the left drawer, and syncState makes its
        // icon match the drawer's current state.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout!!.addDrawerListener(toggle)
        toggle.syncState()

        tableArray = ArrayList()
        val listView = findViewById<ListView>(R.id.lvNavChapter)
        // The adapter holds tableArray by reference, so later edits to the list only need
        // notifyDataSetChanged.
        adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item,tableArray)
        listView.adapter = adapter
        // The right drawer lists either the books of the testament or the chapters of the selected book
        listView.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // In book mode position indexes currentTestament. Picking a book resets to chapter
                // 1 and saves the name, chapter count, chapter and codigo before the verses are
                // requested.
                if (!openChapterList) {
                    if (!currentTestament.isNullOrEmpty()) {
                        currentBooks = currentTestament!![position]
                        myPreferences!!.setBookSelectName(currentBooks!!.nombre)
                        bookSelectName = currentBooks!!.nombre.toString()
                        chapterCount = currentBooks!!.cantCapitulos
                        myPreferences!!.setChapterCount(chapterCount)
                        chapterSelected = 1
                        myPreferences!!.setChapterSelected(chapterSelected)
                        bookSelected = currentBooks!!.codigo
                        myPreferences!!.setBookSelected(bookSelected)

                        presenter.getVerses(bookSelected, chapterSelected)
                        // Gravity.RIGHT is used for every open, close and isDrawerOpen call on the
                        // list drawer, so all of them address the same drawer.
                        drawerLayout!!.closeDrawer(Gravity.RIGHT)
                    }
                }else {

                        // In chapter mode rows are numbered from 1, so position 0 maps to chapter
                        // 1 and position 4 to chapter 5.
                        chapterSelected = position + 1
                        myPreferences!!.setChapterSelected(chapterSelected)
                        presenter.getVerses(bookSelected, chapterSelected)
                        drawerLayout!!.closeDrawer(Gravity.RIGHT)

                }


            }

        }

        // The presenter is created only after the list and drawer are wired, because its replies
        // fill tableArray and toggle the drawer; both requests use the values restored from
        // preferences.
        presenter = BiblePresnterImp(this, application)
        presenter.getBooksByTestamentId(testamentSelected)

        presenter.getVerses(bookSelected,chapterSelected)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_openRight -> {
                // With no cached books, books are requested and the flag is set so that
                // loadBooksList opens the drawer when they arrive; otherwise the drawer toggles at
                // once with the cached books.
                if (currentTestament.isNullOrEmpty()) {
                    openChapterList = true
                    presenter.getBooksByTestamentId(testamentSelected)
                } else{
                    openingChapterList()
                }
            }
            R.id.action_select_chapter -> {
                // Rebuilds the rows as one entry per chapter (chapterCount 3 gives rows 1 to 3),
                // then opens the drawer if it is shut or shuts it if it is open.
                openChapterList = true

                tableArray.clear()
                for (i in 1..chapterCount){
                    tableArray.add(getString(R.string.capitulo)+" $i")
                }

                adapter.notifyDataSetChanged()

                if (drawerLayout!!.isDrawerOpen(Gravity.RIGHT)){
                    drawerLayout!!.closeDrawer(Gravity.RIGHT)
                } else run {
                    drawerLayout!!.openDrawer(Gravity.RIGHT)
                }
            }
            R.id.action_back -> {
                // Stops at chapter 1; it never moves to the previous book.
                if (chapterSelected>1){
                    chapterSelected -= 1
                    myPreferences!!.setChapterSelected(chapterSelected)
                    presenter.getVerses(bookSelected,chapterSelected)
                }
            }
            R.id.action_next -> {
                // Advances only while chapterSelected is below chapterCount: with 5 chapters,
                // chapter 4 moves to 5 and chapter 5 stays put.
                if (chapterSelected <= chapterCount-1){
                    chapterSelected += 1
                    myPreferences!!.setChapterSelected(chapterSelected)
                    presenter.getVerses(bookSelected,chapterSelected)
                }
            }
            R.id.action_font_size -> {
                showDialogoTextSize()
            }
            R.id.action_read_mode -> {
                // Flips and saves the stored flag, then applies the night mode that matches the
                // new value; onPrepareOptionsMenu shows the same flag as the item's check mark.
                myPreferences!!.setColor(! myPreferences!!.getColor())
                if (myPreferences!!.getColor()){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }

            R.id.action_shared_chapter -> {
                shareActualChapter()
            }
            R.id.action_copy_chapter -> {
                copyToClipboard()
            }
            R.id.action_read_chapter -> {
                // Uses every loaded verse. The texts are joined with | and then split again, so
                // the heading stays attached to the first verse and each later verse becomes its
                // own entry in the array sent to PlaySpeech.
                if (!homeFragment.verses.isNullOrEmpty()) {
                    var text =
                        "${bookSelectName} ${getString(R.string.capitulo)} $chapterSelected\n\n"
                    for (verse:VersesDB in homeFragment.verses!!) {
                        text += "${verse.texto}|"
                    }

                    val textToSpech = text.split("|").toTypedArray()

                    playSpeech(textToSpech)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openingChapterList() {
        // Marks the drawer as showing books. Rows are rebuilt only when books are cached;
        // otherwise the drawer toggles with the rows it already had.
        openChapterList = false
        if (!currentTestament.isNullOrEmpty()) {
            if (tableArray.size > 0) tableArray.clear()
            for (item in currentTestament!!) {
                tableArray.add(item.nombre!!)
            }
            adapter.notifyDataSetChanged()
        }

        if (drawerLayout!!.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout!!.closeDrawer(Gravity.RIGHT)
        } else run {
            drawerLayout!!.openDrawer(Gravity.RIGHT)
        }

    }

    private fun shareActualChapter() {
        // Does nothing until verses are loaded. Each verse goes in as "number. text" on its own
        // line, under a book-and-chapter heading and followed by the app name and link lines.
        if (!homeFragment.verses.isNullOrEmpty()) {
            var chapterText =
                "${bookSelectName} ${getString(R.string.capitulo)} $chapterSelected\n\n"
            for (verse in homeFragment.verses!!) {
                chapterText += "${verse.verseNo}. ${verse.texto}\n"
            }
            var mensaje = getString(R.string.app_name) + "\n" + getString(R.string.appURL)
            chapterText += "\n\n$mensaje"

            // The chooser lets the user pick the receiving app; the subject and text travel as the
            // standard send extras.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.action_shared_chapter))
                putExtra(Intent.EXTRA_TEXT, chapterText)
            }
            startActivity(
                Intent.createChooser(
                    intent,
                    getString(R.string.compartirUsando)
                )
            )
        }
    }

    private fun copyToClipboard(){
        // Builds the same text as shareActualChapter and puts it on the clipboard as plain text,
        // labelled with the string the confirmation Snackbar also shows.
        if (!homeFragment.verses.isNullOrEmpty()) {
            var chapterText =
                "${bookSelectName} ${getString(R.string.capitulo)} $chapterSelected\n\n"
            for (verse: VersesDB in homeFragment.verses!!) {
                chapterText += "${verse.verseNo}. ${verse.texto}\n"
            }
            var mensaje = getString(R.string.app_name) + "\n" + getString(R.string.appURL)
            chapterText += "\n\n$mensaje"
            //clipboard

            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.copiadoAlCliboar), chapterText)
            clipboard.setPrimaryClip(clip)
            // The Snackbar is anchored to the current HomeFragment's view, so that fragment must
            // be attached.
            Snackbar.make(homeFragment.view!!, getText(R.string.copiadoAlCliboar), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
        }

    }
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Resets to the main menu first; only the search branch switches to SEARCH, and
        // invalidateOptionsMenu below rebuilds the menu for the resulting mode.
        menuSelected = MENU_SELECTED.MAIN
        when (item.itemId) {
            R.id.nav_new_testament -> {
                // Setting the flag makes the books reply in loadBooksList open the right drawer
                // with the newly chosen testament's books.
                openChapterList = true
                testamentSelected = 1
                myPreferences!!.setTestamentSelected(testamentSelected)
                presenter.getBooksByTestamentId(testamentSelected)
            }
            R.id.nav_old_testament -> {
                openChapterList = true
                testamentSelected = 2
                myPreferences!!.setTestamentSelected(testamentSelected)
                presenter.getBooksByTestamentId(testamentSelected)
            }
            R.id.nav_search -> {
                menuSelected = MENU_SELECTED.SEARCH
                // Each search selection creates a fresh SearchFragment, which receives this
                // activity through mainViewInt before it replaces the content.
                searchFragment = SearchFragment()
                searchFragment.mainViewInt = this
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.nav_host_fragment, searchFragment).commit()
            }
            R.id.nav_init -> {
                startActivity(Intent(this, LoginActivity::class.java))
            }

        }

        invalidateOptionsMenu()
        // Closes the left navigation drawer, addressed by START, not the right book and chapter
        // drawer.
        drawerLayout!!.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Always caches the books; the drawer opens only when a caller has set openChapterList and the
     * list is non-empty.
     */
    override fun loadBooksList(books: List<BookDB>) {
        currentTestament = books
        if (currentTestament!!.size>0 && openChapterList){
            openingChapterList()
        }
    }

    /**
     * Each verse load builds a fresh HomeFragment and gives it the verses, callback, preferences,
     * search text and title before commit. The menu returns to MAIN because the reading screen
     * replaces any search screen.
     */
    override fun showVerses(verses: List<VersesDB>) {
        menuSelected = MENU_SELECTED.MAIN
        invalidateOptionsMenu()
        homeFragment = HomeFragment()
        homeFragment.verses = verses
        homeFragment.actionBarCallBack = actionBarCallBack
        homeFragment.myPreference = myPreferences
        homeFragment.textToSeach = textToSeach
        homeFragment.title = "$bookSelectName, ${getString(R.string.capitulo)} $chapterSelected"
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.nav_host_fragment, homeFragment).commit()

    }

    /**
     * Copies the search result into the same fields and preferences a drawer pick sets, but takes
     * the chapter from the result instead of 1, and keeps the searched text for the next
     * HomeFragment.
     */
    override fun showFoundVerse(found: SearchField) {
        textToSeach = found.searchedText
        currentBooks = BookDB()
        currentBooks!!.codigo = found.bookId
        currentBooks!!.nombre = found.bookName
        currentBooks!!.testamento = found.testament
        currentBooks!!.cantCapitulos = found.chapterCount
        myPreferences!!.setBookSelectName(currentBooks!!.nombre)
        bookSelectName = currentBooks!!.nombre.toString()
        chapterCount = currentBooks!!.cantCapitulos
        myPreferences!!.setChapterCount(chapterCount)
        chapterSelected = found.chapterNo
        myPreferences!!.setChapterSelected(chapterSelected)
        bookSelected = currentBooks!!.codigo
        myPreferences!!.setBookSelected(bookSelected)

        presenter.getVerses(bookSelected, chapterSelected)

        presenter.getVerses(found.bookId, found.chapterNo)
    }

    /**
     * Like copyToClipboard, but keeps only verses flagged selected; with none selected, the copied
     * text holds just the heading and the app lines.
     */
    fun copy(){
        if (!homeFragment.verses.isNullOrEmpty()) {
            var chapterText =
                "${bookSelectName} ${getString(R.string.capitulo)} $chapterSelected\n\n"
            for (verse in homeFragment.verses!!) {
                if (verse.selected)
                chapterText += "${verse.verseNo}. ${verse.texto}\n"
            }
            var mensaje = getString(R.string.app_name) + "\n" + getString(R.string.appURL)
            chapterText += "\n\n$mensaje"
            //clipboard

            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.copiadoAlCliboar), chapterText)
            clipboard.setPrimaryClip(clip)
            Snackbar.make(homeFragment.view!!, getText(R.string.copiadoAlCliboar), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
        }

    }

    /**
     * Selected-verse form of the read-chapter action; the same | join and split gives one entry
     * per verse, with the heading attached to the first one.
     */
    fun speech(){
        if (!homeFragment.verses.isNullOrEmpty()) {
            var text =
                "${bookSelectName} ${getString(R.string.capitulo)} $chapterSelected\n\n"
            for (verse:VersesDB in homeFragment.verses!!) {
                if (verse.selected)
                    text += "${verse.texto}|"
            }

            val textToSpech = text.split("|").toTypedArray()

            playSpeech(textToSpech)
        }

    }

    /**
     * The string array travels to PlaySpeech under the extra key "text".
     */
    fun playSpeech(textToSpech: Array<String>) {
        intent = Intent(applicationContext, PlaySpeech::class.java)
        intent.putExtra("text", textToSpech)
        startActivity(intent)
    }

    /**
     * Selected-verse form of shareActualChapter, with the same heading and closing app lines.
     */
    fun share(){
        if (!homeFragment.verses.isNullOrEmpty()) {
            var chapterText =
                "${bookSelectName} ${getString(R.string.capitulo)} $chapterSelected\n\n"
            for (verse in homeFragment.verses!!) {
                if (verse.selected)
                chapterText += "${verse.verseNo}. ${verse.texto}\n"
            }
            var mensaje = getString(R.string.app_name) + "\n" + getString(R.string.appURL)
            chapterText += "\n\n$mensaje"

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.action_shared_chapter))
                putExtra(Intent.EXTRA_TEXT, chapterText)
            }
            startActivity(
                Intent.createChooser(
                    intent,
                    getString(R.string.compartirUsando)
                )
            )
        }

    }

    /**
     * Stores the selected verses as one favourite, in preferences and under this install's device
     * id in the database. With none selected nothing is stored.
     */
    fun addToFavotite(){
        if (!homeFragment.verses.isNullOrEmpty()) {
            // The favourite's name is the book-and-chapter heading, and its body lists each
            // selected verse as number and text.
            val name = "${bookSelectName} ${getString(R.string.capitulo)} $chapterSelected"
            var point = ""
            for (verse in homeFragment.verses!!) {
                if (verse.selected)
                    point += "${verse.verseNo}. ${verse.texto}\n"
            }
            if (point.isEmpty()) return
            myPreferences!!.addToFavorites(name, point)
            // A device id is generated and saved only while the stored one is blank; the favourite
            // gets its own key from a separate generaKey call.
            if (myPreferences!!.getDevice_id() == "") myPreferences!!.setDevice_id(Utils().generaKey())
            val favorito = Favorito()
            favorito.key = Utils().generaKey()
            favorito.name = name
            favorito.verses = point
            val firebaseDB = FirebaseDB()
            // The FirebaseDB instance is given this activity before updateFavorite is called with
            // the new favourite.
            firebaseDB.FirebaseDB(this)
            firebaseDB.updateFavorite(favorito)
        }
    }
    /**
     * Delegates to the current HomeFragment, so verses must have been shown at least once.
     */
    fun unSelectAll(){
        homeFragment.unSelectAll()
    }
}
