package com.fensavex.biblia.library

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.title() = findViewById<TextView>(R.id.tvBookAndChapterName).text.toString()

    private fun MainActivity.verses() =
        findViewById<LinearLayout>(R.id.llMain).children.map { (it as TextView).text.toString() }.toList()

    @Test
    fun freshInstallShowsGenesisOne() {
        val activity = start()
        assertEquals("Génesis, Capítulo 1", activity.title())
        val verses = activity.verses()
        assertEquals(31, verses.size)
        assertEquals("1. EN el principio crió Dios los cielos y la tierra.", verses[0])
        assertEquals("3. Y dijo Dios: Sea la luz: y fué la luz.", verses[2])
    }
}
