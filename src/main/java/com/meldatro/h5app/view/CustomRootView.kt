/*
 * A FrameLayout that places a small debug button over whatever page is added to it. The button's
 * click goes to a PopupMenuClickListener that holds this root view.
 */
package com.meldatro.h5app.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.popup.PopupMenuClickListener
import com.meldatro.h5app.sco.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup

/**
 * 调试用根布局：页面之上放一个调试入口，点开调试菜单
 */
@SuppressLint("ViewConstructor")
class CustomRootView(context: Context) : FrameLayout(context) {

    /** 调试菜单弹窗，PopupMenuClickListener 每次点击时新建 */
    @JvmField
    var popup: QMUIPopup? = null

    init {
        // 44dp is converted to pixels for the screen density and used for both width and height,
        // so the button is square.
        val size = QMUIDisplayHelper.dp2px(context, 44)
        val entry = TextView(context).apply {
            text = "调试"
            textSize = 12f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.bg_debug_entry)
            setOnClickListener(PopupMenuClickListener(this@CustomRootView))
        }
        // BOTTOM or END pins the button to the bottom corner on the end side, which is the right
        // side in left-to-right layouts.
        addView(entry, LayoutParams(size, size, Gravity.BOTTOM or Gravity.END).apply {
            val margin = QMUIDisplayHelper.dp2px(context, 16)
            // The 80dp bottom margin, against 16dp on the other sides, raises the button further
            // from the bottom edge.
            setMargins(margin, margin, margin, QMUIDisplayHelper.dp2px(context, 80))
        })
    }
}
