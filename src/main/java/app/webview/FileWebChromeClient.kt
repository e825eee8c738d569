/*
 * Chrome client for FileWebView. It mirrors load progress in the progress bar and hides the empty
 * view and the container when progress reaches 100. A page's device permission request is granted
 * only if the page comes from the app server's host.
 */
package app.webview

import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util.AppUtils
import com.meldatro.h5app.webview.FileWebView

class FileWebChromeClient(private val webView: FileWebView) : WebChromeClient() {

  override fun onProgressChanged(view: WebView?, newProgress: Int) {
    AppUtils.logDebug("wby", "进度：" + newProgress)
    this.webView.binding.progressBar.progress = newProgress
    this.webView.binding.progressBar.visibility = android.view.View.VISIBLE
    if (newProgress == 100) {
      this.webView.binding.emptyView.show(false)
      this.webView.binding.container.visibility = android.view.View.GONE
    }
  }

  override fun onPermissionRequest(request: PermissionRequest?) {
    if (fromAppServer(request?.origin)) request?.grant(request.resources) else request?.deny()
  }
}
