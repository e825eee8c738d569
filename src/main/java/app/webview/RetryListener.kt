/*
 * A click listener that calls a stored reload function; the secondary constructors bind it to
 * refresh on either web view type.
 */
package app.webview

import android.view.View
import com.meldatro.h5app.webview.NormalWebView
import com.meldatro.h5app.webview.X5WebView

/**
 * 错误页“点击重试”：重新加载当前地址
 */
class RetryListener(private val reload: () -> Unit) : View.OnClickListener {
    constructor(webView: NormalWebView) : this(webView::refresh)
    constructor(webView: X5WebView) : this(webView::refresh)

    override fun onClick(v: View?) {
        reload()
    }
}
