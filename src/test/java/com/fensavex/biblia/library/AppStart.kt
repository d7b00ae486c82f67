package com.fensavex.biblia.library

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start on its host, Robolectric: launches the launcher activity, lets it draw its
 * first screen and prints what that screen shows. Run with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = startMain().get()
        println(activity.heading())
        activity.verses().forEach(::println)
    }
}
