package com.fensavex.biblia.library

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start on its host, Robolectric: launches the launcher activity, lets it draw its
 * first screen and prints what that screen shows. Run with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        println(activity.findViewById<TextView>(R.id.tvBookAndChapterName).text)
        for (verse in activity.findViewById<LinearLayout>(R.id.llMain).children) {
            println((verse as TextView).text)
        }
    }
}
