/*
 * Runs a stored cleanup function when a dialog is cancelled. The secondary constructors bind it to
 * clearUploadCallback on either web view, so both web views share this one listener.
 */
package app.webview

import android.content.DialogInterface
import com.meldatro.h5app.webview.NormalWebView
import com.meldatro.h5app.webview.X5WebView

/**
 * 选择框被取消时结束网页等待中的文件选择
 */
class DialogCancelListener(private val clearUpload: () -> Unit) : DialogInterface.OnCancelListener {
    constructor(webView: NormalWebView) : this(webView::clearUploadCallback)
    constructor(webView: X5WebView) : this(webView::clearUploadCallback)

    override fun onCancel(dialog: DialogInterface?) {
        clearUpload()
    }
}
