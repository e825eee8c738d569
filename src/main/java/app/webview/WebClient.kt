package app.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.tencent.bugly.crashreport.CrashReport
import android.net.http.SslError
import com.tencent.smtt.export.external.interfaces.SslError as X5SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.webview.X5WebView
import common.util.FlagStore
import app.util.AppConfig
import app.util.AppUtils
import app.util.JsonUtils
import app.util.ToastUtils
import java.io.BufferedInputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

class WebClient(val context: Context, val webView: X5WebView) : WebViewClient() {
    override fun onLoadResource(view: WebView?, url: String?) {
        // Each loaded resource rewrites the activity's address text with the view's current page
        // URL, not the resource url argument. The cast requires context to be MainActivityX5.
        var title = "当前页地址:" + view?.url
        (context as MainActivityX5).binding.addressText.setText(title)
        super.onLoadResource(view, url)
    }

    // 开始加载网页时要做的工作
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (FlagStore.checkProxy().first) {
            webView.showProxyError(FlagStore.checkProxy().second)
        } else {
            super.onPageStarted(view, url, favicon)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?,
                                          url: String?): Boolean {
        AppUtils.logInfo("wby", "shouldOverrideUrlLoading:" + url)
        if (FlagStore.checkProxy().first) {
            webView.showProxyError(FlagStore.checkProxy().second)
            return true
        }
        // url!! throws if the engine passes null. A matching url is parsed as an intent URI, and
        // clearing its component and selector while adding BROWSABLE leaves resolution to
        // activities that accept browsable links. If parsing or launching fails, the error is
        // reported and control falls through to super.
        if (url!!.contains("platformapi/startapp") || url.contains("platformapi")
            || url.contains("startapp") || url.contains("weixin://wap/pay")
        ) {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                context.startActivity(intent)
                return true
            } catch (e: java.lang.Exception) {
                CrashReport.postCatchedException(Throwable("[【Webview】打开支付宝微信错误]url:" + url + ",error:" + JsonUtils.toJson(e)))
            }
        } else {
            if (url.contains("tel:")) {
                // For "tel:123456" there is no "/", so indexOf gives -1, substring(0) keeps the
                // whole url, and it is parsed as a tel: URI for the dialer.
                val callPhone = url.substring(url.indexOf("/") + 1)
                AppUtils.logDebug("webview中的mobile----------->", callPhone)
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(callPhone))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            }
            //发短信
            else if (url.contains("sms:")) {
                var realUrl = ""
                var mTelNum = ""
                var content = ""
                // If decoding fails, realUrl stays empty: the else branch then finds no number,
                // and sendSms receives two empty strings.
                try {
                    realUrl = URLDecoder.decode(url, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // For "sms:123456?body=hi", splitting on & or ? gives ["sms:123456", "body=hi"],
                // so the number is "123456" and the content is "hi". A second part without "="
                // leaves the content empty.
                if (realUrl.contains("&") || realUrl.contains("?")) {
                    val arr = realUrl.split("[&?]".toRegex())
                    mTelNum = arr[0].split(":".toRegex())[1]
                    content = arr[1].split("=".toRegex()).getOrElse(1) { "" }
                } else {
                    val arr = realUrl.split(":".toRegex())
                    if (arr.size > 1) {
                        mTelNum = arr[1]
                    }
                }
                AppUtils.sendSms(mTelNum, content)
                return true
            } else if (url.contains("sco://method")) {
                if (url.split("?").size > 1) {
                    // 解析查询参数
                    val splitUrl = url.split("?")[1].split("&")
                    val object_method: MutableMap<String, String> = HashMap()
                    for (s in splitUrl) {
                        object_method[s.split("=")[0]] = s.split("=").getOrElse(1) { "" }
                    }
                    if (object_method.get("name") == "pop") {
                        if (AppUtils.retryCount > 1) {
                            AppUtils.currentActivity?.finish()
                        } else {
                            webView.exitAfterDoubleBack(context as MainActivityX5)
                        }
                    } else {
                        ToastUtils.showLoadingToast(context, object_method.get("name") + "方法暂不支持，请更新app", R.mipmap.ic_load_fail)
                    }
                }
                return true
            } else {
                if (url.contains("://") && (!url.contains("http://") && !url.contains("https://"))) {
                    return true
                }
            }
        }

        return super.shouldOverrideUrlLoading(view, url)
    }


    /**
     * Returning null lets the engine load the request itself, and a non-null response replaces it.
     * Under a proxy every request, not just favicons, gets the empty icon, and null comes back
     * only if the asset cannot be opened.
     */
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        if (FlagStore.checkProxy().first) {
            webView.showProxyError(FlagStore.checkProxy().second)
            try {
                val wEmpty = WebResourceResponse("image/png", null, BufferedInputStream(view.context.assets.open("empty_favicon.ico")))
                return wEmpty
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        //过滤favicon.ico请求
        val lowerCaseUrl = url.lowercase(Locale.getDefault())
        if (lowerCaseUrl.contains("/favicon.ico")) {
            try {
                val wEmpty = WebResourceResponse("image/png", null, BufferedInputStream(view.context.assets.open("empty_favicon.ico")))
                return wEmpty
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
        return null
    }

    /**
     * 当页面加载错误的时候回调，可以在该方法对网址访问错误进行相应的处理
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        AppUtils.logError("wby", "${error?.errorCode}:${request?.url}::${JsonUtils.toJson(error)}")
        //过滤超时错误
        if (null != error && error.errorCode == WebViewClient.ERROR_TIMEOUT) {
            CrashReport.postCatchedException(Throwable("[【X5】onReceivedError]超时:${request?.url ?: null}"))
        } else {
            CrashReport.postCatchedException(Throwable("[【X5】onReceivedError]${error?.errorCode}:${request?.url ?: null}::${JsonUtils.toJson(error)}"))
        }
    }

    /**
     * 处理Https请求
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: X5SslError?) {
        // Order matters: in production the default handling runs before the proxy check, so a
        // proxy cancels here only outside production. Otherwise the primary error is mapped to its
        // constant's name for the empty view, with a null or unmatched error leaving the text
        // empty. The request is then cancelled.
        when {
            AppConfig.isProduction -> {
                super.onReceivedSslError(view, handler, error)
            }
            FlagStore.checkProxy().first -> {
                webView.showProxyError(FlagStore.checkProxy().second)
                handler?.cancel()
            }
            else -> {
                var errorCodeString: String? = ""
                when (error?.primaryError) {
                    SslError.SSL_DATE_INVALID -> {
                        errorCodeString = "SSL_DATE_INVALID"
                    }
                    SslError.SSL_EXPIRED -> {
                        errorCodeString = "SSL_EXPIRED"
                    }
                    SslError.SSL_IDMISMATCH -> {
                        errorCodeString = "SSL_IDMISMATCH"
                    }
                    SslError.SSL_INVALID -> {
                        errorCodeString = "SSL_INVALID"
                    }
                    SslError.SSL_NOTYETVALID -> {
                        errorCodeString = "SSL_NOTYETVALID"
                    }
                    SslError.SSL_UNTRUSTED -> {
                        errorCodeString = "SSL_UNTRUSTED"
                    }
                    SslError.SSL_MAX_ERROR -> {
                        errorCodeString = "SSL_MAX_ERROR"
                    }
                }

                webView.loadEnabled = false
                webView.binding.emptyView.show(false, "网页无法打开", errorCodeString, "点击重试", RetryListener(webView))
                handler?.cancel()
            }
        }
    }

    /**
     * 接收HTTP错误响应
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        //过滤非主页请求favicon.ico的错误
        if (request != null && !request.isForMainFrame && request.url?.path?.endsWith("/favicon.ico") == true) {
            return
        }
        //错误编码，错误信息
        AppUtils.runIfAllowed {
            ToastUtils.showLoadingToast(context,
                "请求:${request?.url},错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase}",
                R.mipmap.ic_load_fail)
        }
        //捕获错误
        CrashReport.postCatchedException(Throwable("[【X5】onReceivedHttpError]错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase},错误地址:${request?.url}"))
        AppUtils.logError("wby", "错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase},错误地址:${request?.url}")
    }
}
