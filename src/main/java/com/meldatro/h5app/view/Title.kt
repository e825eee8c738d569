/*
 * A title bar view that inflates item_title_bar into itself through data binding and exposes
 * setters for the title text and the back action.
 */
package com.meldatro.h5app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.ItemTitleBarBinding

/**
 * 标题栏：返回按钮和标题
 */
class Title @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * attachToRoot true adds the inflated layout as a child of this FrameLayout during
     * construction.
     */
    val binding: ItemTitleBarBinding =
        ItemTitleBarBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String) {
        binding.titleText.text = title
    }

    fun setOnBack(back: () -> Unit) {
        // A view keeps one click listener, so each call replaces the previous back action.
        binding.iconView.setOnClickListener { back() }
    }
}
