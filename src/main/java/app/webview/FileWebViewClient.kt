/*
 * Web view client for FileWebView. Before each page start, resource request and navigation, it
 * checks FlagStore.checkProxy(). When the first value is true, it shows the proxy error with the
 * second value and then blocks or stubs the load. With no proxy flag set, favicon requests get a
 * bundled empty icon. Payment and app-launch URLs go to other apps as intents, and other non-http
 * schemes are swallowed.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.AppUtils
import app.util.JsonUtils
import com.tencent.bugly.crashreport.CrashReport
import com.meldatro.h5app.webview.FileWebView
import common.util.FlagStore
import java.io.BufferedInputStream
import java.util.Locale

class FileWebViewClient(private val webView: FileWebView, private val context: Context) :
  WebViewClient() {

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    if (FlagStore.checkProxy().first) {
      this.webView.showProxyError(FlagStore.checkProxy().second)
    } else {
      super.onPageStarted(view, url, favicon)
    }
  }

  override fun shouldInterceptRequest(
    view: WebView,
    url: String
  ): WebResourceResponse? {
    // While the proxy flag is set, every request gets the empty icon asset as an image/png body,
    // not only favicon requests. If the asset cannot be opened, null lets the request go through.
    return if (FlagStore.checkProxy().first) {
      this.webView.showProxyError(FlagStore.checkProxy().second)
      try {
        val bitmap: WebResourceResponse =
          WebResourceResponse(
            "image/png",
            null,
            BufferedInputStream(view.context.assets.open("empty_favicon.ico"))
          )
        bitmap
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    } else {
      if (url.lowercase(Locale.getDefault()).contains("/favicon.ico")) {
        try {
          val bitmap: WebResourceResponse =
            WebResourceResponse(
              "image/png",
              null,
              BufferedInputStream(view.context.assets.open("empty_favicon.ico"))
            )
          bitmap
        } catch (e: Exception) {
          e.printStackTrace()
          null
        }
      } else {
        null
      }
    }
  }

  override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
    AppUtils.logInfo("wby", "shouldOverrideUrlLoading:$url")
    if (FlagStore.checkProxy().first) {
      this.webView.showProxyError(FlagStore.checkProxy().second)
      return true
    }
    // A null url throws NullPointerException here.
    url!!
    if (url.contains("platformapi/startapp") || url.contains("platformapi") || url.contains("startapp") || url.contains(
        "weixin://wap/pay"
      )
    ) {
      try {
        val intent: Intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.setComponent(null)
        context.startActivity(intent)
        return true
      } catch (e: Exception) {
        // If parsing or launching fails, the error is reported and the method falls through to the
        // default handling.
        CrashReport.postCatchedException(Throwable("[【Webview】打开支付宝微信错误]url:${url},error:${JsonUtils.toJson(e)}"))
      }
    } else if (url.contains("://") && !url.contains("http://") && !url.contains("https://")) {
      // Swallow non-http schemes
      return true
    }
    // Plain http and https URLs, and strings without "://", reach the default handling.
    return super.shouldOverrideUrlLoading(view, url)
  }
}
