/*
 * Shared helpers for the Robolectric tests: starting MainActivity, tapping toolbar items, drawer
 * items and list rows, reading the heading, verses and drawer rows, and reading a database node.
 * Each action helper ends with idle, so work the app posts to the main looper has run before a
 * test checks the result.
 */
package com.fensavex.biblia.library

import android.os.Looper
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the tasks queued on the main looper that are due at the current clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun startMain(): ActivityController<MainActivity> {
    // setup takes the activity through create, start, resume and visible.
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

/** Selects a toolbar item the way a tap does, through the toolbar's own menu. */
fun MainActivity.menuClick(id: Int) {
    findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    idle()
}

/** Selects an item of the left drawer the way a tap does. */
fun MainActivity.leftDrawer(id: Int) {
    findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
    idle()
}

fun MainActivity.heading() = findViewById<TextView>(R.id.tvBookAndChapterName).text.toString()

/**
 * Each child of llMain is one verse's TextView, in verse order.
 */
fun MainActivity.verseViews() = findViewById<LinearLayout>(R.id.llMain).children.map { it as TextView }.toList()

fun MainActivity.verses() = verseViews().map { it.text.toString() }

fun MainActivity.drawerRows(): List<String> {
    val list = findViewById<ListView>(R.id.lvNavChapter)
    return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
}

fun ListView.tapRow(position: Int) {
    // A new row view from getView is passed as the clicked view, so no layout pass is needed.
    performItemClick(adapter.getView(position, null, this), position, adapter.getItemId(position))
    idle()
}

/** Reads one node of the database stand-in back, as the app's listeners receive it. */
fun read(path: String): DataSnapshot {
    // Returns at once, so it relies on the listener having run inside
    // addListenerForSingleValueEvent. Otherwise, or on cancel, found stays null and the !! throws.
    var found: DataSnapshot? = null
    FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) { found = dataSnapshot }
        override fun onCancelled(databaseError: DatabaseError) {}
    })
    return found!!
}
