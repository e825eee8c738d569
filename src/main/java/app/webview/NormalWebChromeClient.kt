/*
 * Chrome client for the main NormalWebView. It turns error-looking titles into a retry screen,
 * drives the progress bar and splash screen, sends file requests to the upload dialog or a system
 * chooser, and limits device permissions to the app server. The canRetry flag links title and
 * progress handling. A bad title clears it, and after that progress events keep the error
 * container shown instead of hiding it. The upload callback is stored in uploadMessageAboveL
 * before any dialog or chooser opens, so the result for request code 204 can be sent back to the
 * page later.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util.AppConfig
import app.util.AppUtils
import com.tencent.bugly.crashreport.CrashReport
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.webview.NormalWebView

/** A page of the app's own server: only it gets the camera or microphone it asks for. */
internal fun fromAppServer(origin: Uri?) = origin?.host == Uri.parse(AppConfig.BASE_URL).host

/** Titles of server error pages: a status code first, "Service Unavailable", or ending in "error". */
internal val errorTitle = Regex("^(HTTP( Status)? )?(404|500|503)\\b|Service Unavailable|\\berror$", RegexOption.IGNORE_CASE)

class NormalWebChromeClient(private val webView: NormalWebView, private val context: Context) :
  WebChromeClient() {

  override fun onReceivedTitle(view: WebView?, title: String?) {
    AppUtils.logInfo("wby", "onReceivedTitle-$title")
    // Examples: "HTTP Status 404 - Not Found" and "Database error" match errorTitle. "404page"
    // does not, because a word boundary must follow the code. A null title counts as empty, so it
    // matches none of these checks.
    if (title == "网页无法打开" || title == "Webpage not available" || "about:blank" == title
        || errorTitle.containsMatchIn(title.orEmpty())
    ) {
      try {
        // Clearing canRetry makes onProgressChanged hide the progress bar and keep the error
        // container visible.
        this.webView.canRetry = false
        this.webView.binding.let {
          it.emptyView.show(false, "网页无法打开", title.orEmpty(), "点击重试", RetryListener(webView))
          AppUtils.logError("wby", "错误标题:${title}。地址:${this.webView.binding.webView.url}")
          CrashReport.postCatchedException(Throwable("[【webview】onReceivedTitle]错误标题:${title}。地址:${this.webView.binding.webView.url}"))
        }
      } catch (e: Exception) {
        CrashReport.postCatchedException(Throwable("[【webview】onReceivedTitle]错误处理中的错误:${e}。地址:${this.webView.binding.webView.url}"))
      }
    } else {
      // The optional doit callback gets every title that is not an error title.
      this.webView.doit?.invoke(title)
      super.onReceivedTitle(view, title)
    }
  }

  override fun onProgressChanged(view: WebView?, newProgress: Int) {
    // These two calls run on every progress update, not just the first one.
    this.webView.disposeSubscription()
    AppUtils.stopX5Download("stop==")
    AppUtils.logDebug("wby", "进度：" + newProgress)
    this.webView.binding.progressBar.progress = newProgress
    this.webView.binding.progressBar.visibility = android.view.View.VISIBLE
    // At 100 the splash is hidden even if the page failed. The context must be a MainActivity, or
    // the cast throws.
    if (newProgress == 100) {
      (this.context as MainActivity).hideSplash()
    }
    // Example: with canRetry true, progress 40 only updates the bar, while progress 100 hides the
    // empty view and the container. With canRetry false, any progress value hides the bar and
    // shows the container.
    if (newProgress == 100 && this.webView.canRetry) {
      this.webView.binding.emptyView.show(false)
      this.webView.binding.container.visibility = android.view.View.GONE
    } else if (!this.webView.canRetry) {
      this.webView.binding.progressBar.visibility = android.view.View.GONE
      this.webView.binding.container.visibility = android.view.View.VISIBLE
    }
  }

  override fun onShowFileChooser(
    webView: WebView?,
    filePathCallback: ValueCallback<Array<Uri>>?,
    fileChooserParams: FileChooserParams?
  ): Boolean {
    if (fileChooserParams != null) {
      if (fileChooserParams.acceptTypes.isNotEmpty() && fileChooserParams.acceptTypes[0].isNotEmpty()) {
        this.webView.uploadMessageAboveL = filePathCallback
        val i = fileChooserParams.createIntent()
        i.addCategory(Intent.CATEGORY_OPENABLE)
        val accept_type = fileChooserParams.acceptTypes[0]
        if (accept_type.contains("image")) {
          this.webView.showUploadDialog(accept_type)
        } else {
          i.type = fileChooserParams.acceptTypes[0] ?: "*/*"
          (this.context as Activity).startActivityForResult(
            Intent.createChooser(i, "File Chooser"), 204
          )
        }
      } else {
        this.webView.uploadMessageAboveL = filePathCallback
        this.webView.showUploadDialog("image/*")
      }
    } else {
      this.webView.uploadMessageAboveL = filePathCallback
      this.webView.showUploadDialog("image/*")
    }
    // Returning true tells WebView that the app owns filePathCallback and will deliver the result
    // later.
    return true
  }

  override fun onPermissionRequest(request: PermissionRequest?) {
    if (fromAppServer(request?.origin)) request?.grant(request.resources) else request?.deny()
  }
}
