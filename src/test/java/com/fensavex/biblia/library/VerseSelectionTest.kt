/*
 * Tests verse selection on the home screen. Tapping a verse view toggles it and keeps
 * HomeFragment's action mode in step; the mode's items copy, share, read aloud or store as
 * favourites only the selected verses. setUp clears the Firebase database and starts MainActivity,
 * so each test begins with no stored favourites and Genesis 1 shown. Favourites are checked both
 * in MyPreferences and under favorites/<device id> in the database.
 */
package com.fensavex.biblia.library

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import com.fensavex.biblia.library.model.firebase.Favorito
import com.fensavex.biblia.library.utils.MyPreferences
import com.fensavex.biblia.library.view.home.HomeFragment
import com.fensavex.biblia.library.view.player.PlaySpeech
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VerseSelectionTest {

    private lateinit var activity: MainActivity

    /**
     * Looked up on each use, so it follows whatever fragment the host holds at that moment.
     */
    private val home get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as HomeFragment

    /**
     * The same app name and URL tail that chapter sharing uses, without the last verse's newline.
     */
    private val footer get() = "\n\n" + activity.getString(R.string.app_name) + "\n" + activity.getString(R.string.appURL)

    @Before
    fun setUp() {
        FirebaseDatabase.getInstance().reference.removeValue()
        activity = startMain().get()
    }

    private fun tapVerse(verseNo: Int) {
        // Verse numbers start at 1 and the views at index 0.
        activity.verseViews()[verseNo - 1].performClick()
        idle()
    }

    private fun barAction(id: Int) {
        home.mActionMode!!.menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun isBold(verseNo: Int) = activity.verseViews()[verseNo - 1].typeface?.style == Typeface.BOLD

    @Test
    fun tapsToggleSelectionAndTheBarFollowsIt() {
        tapVerse(1)
        tapVerse(3)
        assertTrue(isBold(1) && isBold(3))
        assertFalse(isBold(2))
        // The bar stays while any verse is selected and goes once the last one is deselected.
        // Finishing the mode also clears selection and bold.
        assertTrue(activity.actionBarCallBack.isVisible)
        assertNotNull(home.mActionMode)

        tapVerse(3)
        assertFalse(isBold(3))
        assertTrue(activity.actionBarCallBack.isVisible)
        tapVerse(1)
        assertFalse(activity.actionBarCallBack.isVisible)

        tapVerse(2)
        home.mActionMode!!.finish()
        idle()
        assertFalse(activity.actionBarCallBack.isVisible)
        assertFalse(isBold(2))
        assertTrue(home.verses!!.none { it.selected })
    }

    @Test
    fun copyAndShareTakeOnlySelectedVerses() {
        tapVerse(2)
        tapVerse(3)
        // Only verses 2 and 3 appear, each with its number and a newline, between the heading and
        // the footer.
        val expected = "Génesis Capítulo 1\n\n" +
            "2. Y la tierra estaba desordenada y vacía, y las tinieblas estaban sobre la haz del abismo, y el Espíritu de Dios se movía sobre la haz de las aguas.\n" +
            "3. Y dijo Dios: Sea la luz: y fué la luz.\n" + footer

        barAction(R.id.action_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(expected, clipboard.primaryClip!!.getItemAt(0).text.toString())

        barAction(R.id.action_shared)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(expected, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun speechOpensThePlayerWithSelectedVerses() {
        tapVerse(3)
        barAction(R.id.action_speech)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlaySpeech::class.java.name, started.component!!.className)
        // For speech the verses lose their numbers, the heading and text are joined in the first
        // entry, and an empty entry follows.
        assertArrayEquals(arrayOf("Génesis Capítulo 1\n\nY dijo Dios: Sea la luz: y fué la luz.", ""),
            started.getStringArrayExtra("text"))
    }

    @Test
    fun favouriteStoresSelectedVersesLocallyAndUnderTheDeviceId() {
        // With nothing selected, this stores nothing and does not create a device id.
        activity.addToFavotite()
        val prefs = MyPreferences(activity)
        assertEquals(0, prefs.getFavCount())
        assertEquals("", prefs.getDevice_id())

        tapVerse(1)
        barAction(R.id.action_favorito)
        // The first favourite creates the device id, and local favourites count from 1.
        val deviceId = MyPreferences(activity).getDevice_id()!!
        assertTrue(deviceId.isNotEmpty())
        val local = MyPreferences(activity)
        assertEquals(1, local.getFavCount())
        assertEquals("Génesis Capítulo 1", local.getFavName(1))
        assertEquals("1. EN el principio crió Dios los cielos y la tierra.\n", local.getFavorites()[1])

        val stored = read("favorites/$deviceId").children.map { it.getValue(Favorito::class.java)!! }
        assertEquals(1, stored.size)
        assertEquals("Génesis Capítulo 1", stored[0].name)
        assertEquals("1. EN el principio crió Dios los cielos y la tierra.\n", stored[0].verses)
        assertNotNull(stored[0].key)

        tapVerse(2)
        barAction(R.id.action_favorito)
        // A second favourite reuses the device id, so both sit under one node and no other device
        // node exists.
        assertEquals(deviceId, MyPreferences(activity).getDevice_id())
        assertEquals(2, read("favorites/$deviceId").children.count())
        assertNull(read("favorites").children.firstOrNull { it.key != deviceId })

        // Appending keeps each stored text as it was, a blank line apart.
        val first = local.getFavorites()[1]
        val second = MyPreferences(activity).getFavorites()[2]!!
        // first holds favourite 1 before any append. Two appends of second then read back, through
        // a new MyPreferences, as first, a blank line, second, a blank line, second.
        local.addToExistemFav(1, second)
        local.addToExistemFav(1, second)
        assertEquals("$first\n\n$second\n\n$second", MyPreferences(activity).getFavorites()[1])
    }
}
