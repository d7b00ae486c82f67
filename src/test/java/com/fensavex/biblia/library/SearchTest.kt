/*
 * Covers the search screen opened from the left drawer. A word is submitted through the toolbar's
 * SearchView; the result headings are read from searchFragment's list and the rows from the
 * ListView's adapter. Three tabs set the scope: the stored chapter, then its book, then the whole
 * text. Selecting a tab reruns the last query. Results arrive a hundred at a time, with a more
 * button at the end.
 */
package com.fensavex.biblia.library

import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.fensavex.biblia.library.utils.MyPreferences
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private lateinit var activity: MainActivity

    private fun openSearch() {
        activity = startMain().get()
        activity.leftDrawer(R.id.nav_search)
    }

    private fun submit(word: String) {
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery(word, true)
        idle()
    }

    private fun results() = activity.findViewById<ListView>(R.id.lvFoundList)

    /**
     * Each result map keeps its heading, with book, chapter and verse, under the key primera.
     */
    private fun headings() = activity.searchFragment.list.map { it["primera"]!! }

    private fun selectTab(position: Int) {
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
        idle()
    }

    @Test
    fun submittedWordIsListedFromTheStoredChapter() {
        openSearch()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(3, tabs.tabCount)
        assertEquals("Capítulo", tabs.getTabAt(0)!!.text)
        submit("lumbreras")
        // Tab 0 searches only the stored chapter, Genesis 1 on a fresh install, where lumbreras
        // appears in verses 14 to 16.
        assertEquals(listOf("Génesis - Cap.: 1 - Ver.: 14", "Génesis - Cap.: 1 - Ver.: 15", "Génesis - Cap.: 1 - Ver.: 16"), headings())
        val row = results().adapter.getView(0, null, results())
        // Read mode is on by default, so rows use the dark text view; the next test turns it off
        // and gets tvTextFound instead.
        assertNotNull(row.findViewById(R.id.tvTextFoundDark))

        submit("zzzz")
        assertEquals(0, results().adapter.count)
    }

    @Test
    fun eachTabSearchesItsScopeAndReruns() {
        MyPreferences(RuntimeEnvironment.getApplication()).setColor(false)
        openSearch()
        submit("Edén")
        // Edén is not in Genesis 1, so the chapter tab finds nothing. Tab 1 reruns the query over
        // the whole book, reaching chapter 4, and tab 2 finds 17 verses across all books.
        assertEquals(0, headings().size)
        selectTab(1)
        assertTrue(headings().isNotEmpty())
        assertTrue(headings().all { it.startsWith("Génesis - Cap.: ") })
        assertTrue(headings().any { it.startsWith("Génesis - Cap.: 4 ") })
        assertNotNull(results().adapter.getView(0, null, results()).findViewById(R.id.tvTextFound))
        selectTab(2)
        assertEquals(17, headings().size)
        assertTrue(headings().any { it.startsWith("Joel - Cap.: 2 ") })
    }

    @Test
    fun moreShowsAtTheEndOfAHundredRowsAndListsAHundredMore() {
        openSearch()
        selectTab(2)
        submit("Dios")
        // A word this common fills the first page at exactly 100 rows.
        assertEquals(100, results().adapter.count)
        val more = activity.findViewById<Button>(R.id.btMore)
        assertEquals(View.GONE, more.visibility)
        results().setSelection(99)
        // idleFor lets the scroll reach row 99 and the list's scroll callbacks run before the
        // button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, more.visibility)
        val firstHundred = results().adapter
        more.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // More appends a hundred rows to the same adapter and keeps the view around rows 99 and
        // 100. A new query builds a new adapter and returns to the top.
        assertSame(firstHundred, results().adapter)
        assertEquals(200, results().adapter.count)
        assertTrue(results().firstVisiblePosition <= 99 && results().lastVisiblePosition >= 100)
        submit("lumbreras")
        assertNotSame(firstHundred, results().adapter)
        assertEquals(0, results().firstVisiblePosition)
    }

    @Test
    fun tappingAResultOpensItsChapterWithTheWordHighlighted() {
        openSearch()
        selectTab(2)
        submit("unigénito")
        val position = headings().indexOf("Juan - Cap.: 3 - Ver.: 16")
        // This result opens book 43, chapter 3 of 21. Verse view 15 is verse 16, and its single
        // bold span covers the word as written there, Unigénito, though the search used lower
        // case.
        results().tapRow(position)
        assertEquals("Juan, Capítulo 3", activity.heading())
        val prefs = MyPreferences(activity)
        assertEquals(43, prefs.getBookSelected())
        assertEquals(3, prefs.getChapterSelected())
        assertEquals(21, prefs.getChapterCount())
        val verse = activity.verseViews()[15].text as Spanned
        val bold = verse.getSpans(0, verse.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("Unigénito", verse.subSequence(verse.getSpanStart(bold), verse.getSpanEnd(bold)).toString())
    }
}
