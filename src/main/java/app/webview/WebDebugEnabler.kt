/*
 * Turns on debugging of WebView contents for the whole process when invoked.
 */
package app.webview

import android.webkit.WebView

object WebDebugEnabler : () -> Unit {
  override fun invoke() {
    WebView.setWebContentsDebuggingEnabled(true)
  }
}
