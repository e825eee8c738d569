/*
 * A shared activity base whose onAllowed moves the current page into a CustomRootView, so the page
 * gains the debug overlay.
 */
package com.meldatro.h5app.base

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.meldatro.h5app.view.CustomRootView

/**
 * The base of every activity.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Puts the content set so far into a CustomRootView, the root with the debug entry. The main
     * screens call it through AppUtils.runIfAllowed, so only non-production builds get it.
     */
    fun onAllowed() {
        val content = findViewById<ViewGroup>(android.R.id.content)
        // Precondition: setContentView has already run, so the first child of android.R.id.content
        // is the page itself.
        val view = content.getChildAt(0)
        // The page is detached first because a view that still has a parent cannot be added to
        // another.
        content.removeView(view)
        val rootView = CustomRootView(this)
        // Index 0 keeps the debug entry above the page.
        rootView.addView(view, 0)
        setContentView(rootView)
    }
}
