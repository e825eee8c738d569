/*
 * A FrameLayout that builds a Tencent TbsReaderView with itself as the reader callback and fills
 * itself with that view at construction. Callback actions from the reader are ignored.
 */
package com.meldatro.h5app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.smtt.sdk.TbsReaderView

/**
 * 文件预览容器：放腾讯X5的文档阅读控件，其他预览方式替换它
 */
class TBSFileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TbsReaderView.ReaderCallback {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this is set
     * before init passes it to addView.
     */
    var tbsReaderView: TbsReaderView? = TbsReaderView(context, this)

    init {
        addView(tbsReaderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onCallBackAction(action: Int?, args: Any?, result: Any?) {
    }
}
