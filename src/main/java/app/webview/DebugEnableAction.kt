/*
 * Turns on remote debugging for every WebView in the app when invoked.
 */
package app.webview

import android.webkit.WebView

/**
 * Description:
 * 打开webview调试
 */
object DebugEnableAction : () -> Unit{
    override fun invoke() {
        WebView.setWebContentsDebuggingEnabled(true)
    }
}
