/*
 * A Handler callback that runs a stored photo function for every message, whatever its what.
 * NormalWebView supplies takePhoto and X5WebView openCamera, and returning true marks each message
 * handled.
 */
package app.webview

import android.os.Handler
import android.os.Message
import com.meldatro.h5app.webview.NormalWebView
import com.meldatro.h5app.webview.X5WebView

/**
 * 网页控件的Handler：收到消息即拍照
 */
class MessageHandlerCallback(private val takePhoto: () -> Unit) : Handler.Callback {
    constructor(webView: NormalWebView) : this(webView::takePhoto)
    constructor(webView: X5WebView) : this(webView::openCamera)

    override fun handleMessage(msg: Message): Boolean {
        takePhoto()
        return true
    }
}
