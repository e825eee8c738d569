/*
 * Deletes the previous photo file, then asks the web view's handler for a new photo by sending an
 * empty message. The path and handler are captured when the runnable is built, not when it runs.
 */
package app.webview

import android.os.Handler
import com.meldatro.h5app.webview.NormalWebView
import com.meldatro.h5app.webview.X5WebView
import java.io.File

/**
 * 再次拍照：删除上一张照片，再通过网页控件的Handler拍新照片
 */
class TakePhotoRunnable(private val lastPhotoPath: String?, private val handler: Handler) : Runnable {
    constructor(webView: NormalWebView) : this(webView.lastPhotoPath, webView.mHandler)
    constructor(webView: X5WebView) : this(webView.lastPhotoPath, webView.mHandler)

    override fun run() {
        // A null path skips the deletion.
        lastPhotoPath?.let { File(it).delete() }
        handler.sendEmptyMessage(0)
    }
}
