/*
 * Shows one chapter's verses as a column of clickable text views and tracks which verses the user
 * has selected. Callers set title, verses, textToSeach and myPreference, then either let
 * onCreateView draw the verses or call showVerses once the view exists. Each view's tag holds its
 * verse's index in verses. A click uses that index to toggle selected on the matching entry, bold
 * or unbold the view, and start or finish the contextual action mode through actionBarCallBack.
 * unSelectAll resets both the entries and the typefaces.
 */
package com.fensavex.biblia.library.view.home

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.view.children
import androidx.fragment.app.Fragment

import com.fensavex.biblia.library.R
import com.fensavex.biblia.library.model.entities.VersesDB
import com.fensavex.biblia.library.utils.MyPreferences
import com.fensavex.biblia.library.utils.Utils

class HomeFragment : Fragment(), View.OnClickListener {

    var title: String = ""
    var textToSeach: String = ""
    var actionBarCallBack: ActionBarCallBack? = null
    var verses: List<VersesDB>? = null
    lateinit var root: View
    lateinit var layout: LinearLayout
    lateinit var scrollView: ScrollView
    var mActionMode: ActionMode? = null
    lateinit var titleTextView: TextView
    var myPreference: MyPreferences? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_home, container, false)
        layout = root.findViewById(R.id.llMain)
        titleTextView = root.findViewById(R.id.tvBookAndChapterName)
        scrollView = root.findViewById(R.id.svMain)
        // Verses assigned before the view existed are drawn here; otherwise a later showVerses
        // call must draw them.
        if (verses != null && verses!!.isNotEmpty()) {
            showVerses(verses!!)
        }
        return root
    }

    fun showVerses(verses: List<VersesDB>) {
        titleTextView.text = title
        val layoutParam = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clears the previous chapter's views so repeated calls replace the list rather than
        // append to it.
        layout.removeAllViews()
        for (verse in verses) {
            // Highlight the searched text when a search is active
            val verseText: String = if (textToSeach != "" && myPreference != null) {
                "" + verse.verseNo + ". " + Utils().replace(verse.texto!!,
                    "" + textToSeach, "<b><font color=${if (myPreference!!.getColor()) "yellow" else "red"}>${Utils().firstUpper(textToSeach)}</font></b>")
            } else {
                "${verse.verseNo}. ${verse.texto}"
            }
            val textViewVerse = TextView(activity)
            textViewVerse.layoutParams = layoutParam
            // Falls back to 20 sp when no preferences object has been set.
            textViewVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, (myPreference?.getTextSize() ?: 20).toFloat())
            // onClick reads this as an index into verses, so verse 3 gets tag 2. That holds only
            // if the list starts at verse 1 and has no gaps.
            textViewVerse.tag = verse.verseNo - 1
            // The two-argument fromHtml exists from API 24; older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textViewVerse.text = Html.fromHtml(verseText, Html.FROM_HTML_MODE_LEGACY)
            } else {
                textViewVerse.text = Html.fromHtml(verseText)
            }
            textViewVerse.setOnClickListener(this)
            layout.addView(textViewVerse)
        }
        // Each newly drawn chapter starts at the top.
        scrollView.fullScroll(ScrollView.FOCUS_UP)
    }

    /**
     * Only resizes views already shown and stores nothing, so the next showVerses takes its size
     * from myPreference again.
     */
    fun changeTextSize(size: Int) {
        for(textView in layout.children) {
            if(textView is TextView) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            }
        }
    }

    /**
     * verses must be non-null here; entries and typefaces are reset together so the data and the
     * screen agree.
     */
    fun unSelectAll() {
        for (verse in verses!!) {
            verse.selected = false
        }
        for(textView in layout.children) {
            if (textView is TextView) {
                textView.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v is TextView) {
            // The view's tag selects which entry to flip, so the view and the entry stay paired.
            verses!![v.tag as Int].selected = !verses!![v.tag as Int].selected
            if (verses!![v.tag as Int].selected) {
                v.setTypeface(null, Typeface.BOLD)
            } else {
                v.setTypeface(null, Typeface.NORMAL)
            }
            // Scans every verse to learn whether any selection remains after this click.
            var selected = false
            for (verse in verses!!) {
                if (verse.selected) selected = true
            }
            if (selected) {
                // The isVisible check keeps a click from opening a second action mode while one is
                // already shown.
                if (!actionBarCallBack!!.isVisible) mActionMode =
                    activity!!.startActionMode(actionBarCallBack!!)
            } else {
                // Finishing the mode triggers onDestroyActionMode in the callback, which asks the
                // activity to unselect all verses.
                mActionMode?.finish()
            }
        }
    }
}
