/*
 * Debounces clicks by storing the time of the last handled click as a tag on the view itself.
 * Because the tag belongs to the view, the limit holds across listener instances that read the
 * same tag.
 */
package ui.clickdebounce

import android.view.View

import com.qmuiteam.qmui.R

class DebounceClickListener(
    private val interval: Long,
    private val block: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // A missing tag counts as 0, so the first click always passes.
        val lastClickTime = view.getTag(R.id.qmui_click_timestamp) as? Long ?: 0L
        if (currentTime - lastClickTime > interval) {
            view.setTag(R.id.qmui_click_timestamp, currentTime)
            block(view)
        }
    }
}

/**
 * Sets a [DebounceClickListener]: a click within 200 ms of the last handled one is dropped.
 */
fun View.onSingleClick(block: (View) -> Unit) =
    setOnClickListener(DebounceClickListener(200L, block))
