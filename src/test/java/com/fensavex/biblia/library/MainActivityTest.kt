/*
 * Checks MainActivity's reading screen: the heading, the verse views, the book and chapter drawer,
 * chapter stepping, font size, read mode, and sharing or copying a chapter. Each action goes
 * through a toolbar or drawer helper from TestSupport. Results are read from the views and from
 * MyPreferences, whose stored book, chapter, chapter count, testament and text size decide what a
 * newly started MainActivity shows. Several tests start a second activity to prove a choice
 * survives a restart.
 */
package com.fensavex.biblia.library

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import org.robolectric.RuntimeEnvironment
import com.fensavex.biblia.library.utils.MyPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The test application, shared by the preferences and the clipboard lookup.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun prefs() = MyPreferences(context)

    /** Robolectric draws no frames, so the drawer's slide is stepped here as frames would. */
    private fun MainActivity.rightDrawerOpen(): Boolean {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Forty steps of 20 ms give 800 ms of looper time. Each step is followed by computeScroll,
        // so the drawer advances its slide as a frame would, and a closing drawer also reads
        // closed only after these steps.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        return drawer.isDrawerOpen(Gravity.RIGHT)
    }

    /**
     * Row positions count from 0, so a book found with indexOf can be tapped directly.
     */
    private fun MainActivity.tapDrawerRow(position: Int) = findViewById<ListView>(R.id.lvNavChapter).tapRow(position)

    @Test
    fun freshInstallShowsGenesisOne() {
        val activity = startMain().get()
        assertEquals("Génesis, Capítulo 1", activity.heading())
        val verses = activity.verses()
        // Genesis 1 has 31 verses, and each view's text starts with its number and a dot.
        assertEquals(31, verses.size)
        assertEquals("1. EN el principio crió Dios los cielos y la tierra.", verses[0])
        assertEquals("3. Y dijo Dios: Sea la luz: y fué la luz.", verses[2])
    }

    @Test
    fun bookListTapShowsTheBookAndStoresIt() {
        val activity = startMain().get()
        activity.menuClick(R.id.action_openRight)
        assertTrue(activity.rightDrawerOpen())
        val books = activity.drawerRows()
        // With no testament chosen, the book list holds 27 books, the same count nav_new_testament
        // loads below.
        assertEquals(27, books.size)
        activity.tapDrawerRow(books.indexOf("Juan"))
        assertEquals("Juan, Capítulo 1", activity.heading())
        assertTrue(activity.verses()[0].startsWith("1. EN el principio era el Verbo"))
        assertFalse(activity.rightDrawerOpen())
        val prefs = prefs()
        // Choosing a book stores its code, 43, its name, its chapter count, 21, and resets the
        // chapter to 1.
        assertEquals(43, prefs.getBookSelected())
        assertEquals("Juan", prefs.getBookSelectName())
        assertEquals(21, prefs.getChapterCount())
        assertEquals(1, prefs.getChapterSelected())
    }

    @Test
    fun testamentsLoadTheirBooksAndOpenTheList() {
        val activity = startMain().get()
        activity.leftDrawer(R.id.nav_old_testament)
        // Choosing a testament both loads its books and opens the right drawer; the old one stores
        // testament 2 and the new one stores 1.
        assertTrue(activity.rightDrawerOpen())
        assertEquals(39, activity.drawerRows().size)
        assertEquals(2, prefs().getTestamentSelected())
        activity.tapDrawerRow(activity.drawerRows().indexOf("Éxodo"))
        assertEquals("Éxodo, Capítulo 1", activity.heading())
        assertEquals(40, prefs().getChapterCount())

        activity.leftDrawer(R.id.nav_new_testament)
        assertEquals(27, activity.drawerRows().size)
        assertEquals("Mateo", activity.drawerRows()[0])
        assertEquals(1, prefs().getTestamentSelected())
    }

    @Test
    fun chapterListTapShowsThatChapter() {
        val activity = startMain().get()
        activity.menuClick(R.id.action_select_chapter)
        val rows = activity.drawerRows()
        // The chapter list has one row per chapter of the current book, 50 for Genesis, and row 2
        // is chapter 3.
        assertEquals(50, rows.size)
        assertEquals("Capítulo 1", rows[0])
        assertEquals("Capítulo 50", rows[49])
        activity.tapDrawerRow(2)
        assertEquals("Génesis, Capítulo 3", activity.heading())
        assertEquals(3, prefs().getChapterSelected())
    }

    @Test
    fun backAndNextMoveOneChapter() {
        val activity = startMain().get()
        // Back on chapter 1 stays on chapter 1. The stored chapter is what a new start shows, as
        // the last check proves.
        activity.menuClick(R.id.action_back)
        assertEquals("Génesis, Capítulo 1", activity.heading())
        activity.menuClick(R.id.action_next)
        activity.menuClick(R.id.action_next)
        assertEquals("Génesis, Capítulo 3", activity.heading())
        activity.menuClick(R.id.action_back)
        assertEquals("Génesis, Capítulo 2", activity.heading())
        assertEquals(2, prefs().getChapterSelected())
        assertEquals("Génesis, Capítulo 2", startMain().get().heading())
    }

    @Test
    fun nextStopsAtTheLastChapter() {
        // With chapter 49 stored, one next reaches 50, the last of Genesis. A second next leaves
        // it there with its 26 verses.
        prefs().setChapterSelected(49)
        val activity = startMain().get()
        activity.menuClick(R.id.action_next)
        assertEquals("Génesis, Capítulo 50", activity.heading())
        activity.menuClick(R.id.action_next)
        assertEquals("Génesis, Capítulo 50", activity.heading())
        assertEquals(26, activity.verses().size)
    }

    @Test
    fun fontSizePickResizesVersesAndIsStored() {
        val activity = startMain().get()
        // Converts an sp size to pixels with this screen's metrics, since TextView.textSize is in
        // pixels.
        fun sp(size: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.resources.displayMetrics)
        assertEquals(sp(20f), activity.verseViews()[0].textSize, 0.01f)
        activity.menuClick(R.id.action_font_size)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(6, dialog.listView.adapter.count)
        // The dialog offers six sizes, and the third row is 24. That size is stored and applied at
        // once, then kept across a chapter change and a new start.
        dialog.listView.tapRow(2)
        assertEquals(24, prefs().getTextSize())
        assertEquals(sp(24f), activity.verseViews()[0].textSize, 0.01f)
        activity.menuClick(R.id.action_next)
        assertEquals(sp(24f), activity.verseViews()[0].textSize, 0.01f)
        assertEquals(sp(24f), startMain().get().verseViews()[0].textSize, 0.01f)
    }

    @Test
    fun readModeTogglesAndTheCheckFollows() {
        val controller = startMain()
        // Read mode starts on. Each toggle flips the stored flag, and the menu item's check
        // follows it.
        assertTrue(prefs().getColor())
        controller.get().menuClick(R.id.action_read_mode)
        idle()
        assertFalse(prefs().getColor())
        val activity = controller.get()
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_read_mode)
        assertFalse(item.isChecked)
        activity.menuClick(R.id.action_read_mode)
        idle()
        assertTrue(prefs().getColor())
        assertTrue(controller.get().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_read_mode).isChecked)
    }

    @Test
    fun shareAndCopyChapterCarryTheWholeChapter() {
        val activity = startMain().get()
        activity.menuClick(R.id.action_shared_chapter)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the ACTION_SEND intent that carries the text.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the book and chapter, a blank line, each verse ending with a newline,
        // then a blank line, the app name and its URL. The last verse's newline plus the footer's
        // two give the three newlines before the name.
        assertTrue(text.startsWith("Génesis Capítulo 1\n\n1. EN el principio crió Dios los cielos y la tierra.\n"))
        assertTrue(text.contains("\n31. Y vió Dios todo lo que había hecho"))
        assertTrue(text.endsWith("\n\n\n" + activity.getString(R.string.app_name) + "\n" + activity.getString(R.string.appURL)))

        // Copy puts the same text on the clipboard and reports it in a snackbar.
        activity.menuClick(R.id.action_copy_chapter)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.copiadoAlCliboar),
            activity.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }
}
