/*
 * Supplies the contextual action bar shown while verses are selected. Creating the mode inflates
 * the verse menu and raises isVisible, each known menu item is forwarded to a matching method on
 * the given activity, and destroying the mode asks that activity to clear the selection before
 * lowering isVisible. HomeFragment reads isVisible so it starts no second mode while one is shown.
 */
package com.fensavex.biblia.library.view.home

import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import com.fensavex.biblia.library.MainActivity
import com.fensavex.biblia.library.R

/**
 * root must be non-null whenever the framework calls these callbacks, since every use asserts it
 * with !!.
 */
class ActionBarCallBack(private var root: MainActivity?): ActionMode.Callback {

    // True while the contextual action mode is shown
    var isVisible = false
    private set

    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        val inflater: MenuInflater = mode.menuInflater
        inflater.inflate(R.menu.verse_menu, menu)
        isVisible = true
        return true
    }

    /** Called when the user selects a contextual menu item. */
    override fun onActionItemClicked(actionMode: ActionMode?, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_copy -> {
                root!!.copy()
            }
            R.id.action_favorito -> {
                root!!.addToFavotite()
            }
            R.id.action_speech -> {
               root!!.speech()
            }
            R.id.action_shared -> {
                root!!.share()
            }
        }
        return false
    }

    /**
     * Runs both when the user closes the bar and when the fragment calls finish after the last
     * verse is deselected.
     */
    override fun onDestroyActionMode(actionMode: ActionMode?) {
        root!!.unSelectAll()
        isVisible = false
    }

    /**
     * Returning false reports that the menu was left as inflated in onCreateActionMode.
     */
    override fun onPrepareActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
        return false
    }

}
