/*
 * A click listener that does nothing, shared through a single static instance.
 */
package app.webview

import android.view.View

/**
 * 不做任何事的点击（无法重试的错误页按钮）
 */
class NoOpClickListener : View.OnClickListener {
    companion object {
        @JvmField
        val instance = NoOpClickListener()
    }

    override fun onClick(v: View?) {
    }
}
