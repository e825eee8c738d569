/*
 * Drives the embedded page's loading, errors and link handling. While the X5 core is not ready,
 * each loaded resource starts a 15-second timer observed by PageLoadObserver, and onPageFinished
 * cancels it. X5 setup and download therefore begin only if a page stays unfinished that long.
 * Whenever FlagStore.checkProxy reports a proxy, page starts, navigations, requests and
 * non-production SSL errors go to the web view's network error screen. Other links are dispatched
 * by scheme: app intent links, dialer, SMS, in-app method calls and foreign schemes.
 */
package app.webview

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.init.PermissionFlags
import app.util.AppConfig
import app.util.AppUtils
import app.util.JsonUtils
import app.util.ToastUtils
import com.tencent.bugly.crashreport.CrashReport
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.webview.NormalWebView
import common.util.FlagStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Description:
 * 处理网页加载、出错及链接跳转
 */
class NormalWebViewClient(val webView: NormalWebView,val context: Context) : WebViewClient() {
    @Override
    override fun onLoadResource(webView: WebView?, s: String?) {
        // PageLoadObserver disposes the previous subscription when it subscribes, so each resource
        // load replaces the pending timer instead of adding another.
        if (!PermissionFlags.x5Initialized&& !PermissionFlags.noTimer) {
            Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PageLoadObserver(this.webView))
        }
        (context as MainActivity).binding.addressText.text  = "当前页地址:"+webView?.url
        super.onLoadResource(webView, s)
    }

    @Override
    override fun onPageFinished(view: WebView?, url: String?) {
        // Cancels the pending 15-second timer, so a finished page never triggers X5 setup from
        // this client.
        webView.disposeSubscription()
        AppUtils.stopX5Download("stop==")
        super.onPageFinished(view, url)
    }

    @Override
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        AppUtils.logDebug("wby-x5", "onPageStarted")
        // The first value says a proxy was detected and the second is the message to show; when it
        // is set, the default page-start handling is skipped.
        if(FlagStore.checkProxy().first){
            webView.showNetworkError(FlagStore.checkProxy().second)
        }else{
            super.onPageStarted(view, url, favicon)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        webView: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(webView, request, error)
        AppUtils.logError("wby", error?.errorCode.toString() + ":" + request?.url + "::" + JsonUtils.toJson(error))
        // Timeouts are reported with only the URL; other codes also carry the serialized error.
        if (error?.errorCode == WebViewClient.ERROR_TIMEOUT) {
            CrashReport.postCatchedException(Throwable("[【Webview】onReceivedError]超时:"+ request?.url))
        } else {
            CrashReport.postCatchedException(Throwable("[【Webview】onReceivedError]"+error?.errorCode.toString() + ":" + request?.url + "::" + JsonUtils.toJson(error)))
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedHttpError(
        webView: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(webView, request, errorResponse)
        // 修复网页获取iocn，但是app没有到icon返回404
        if (request != null && !request.isForMainFrame && request.url?.path?.endsWith("/favicon.ico") == true) {
            return
        }
        // The toast appears only if AppUtils.runIfAllowed runs the block; the report and log below
        // happen regardless.
        AppUtils.runIfAllowed {
            ToastUtils.showLoadingToast(context,
                "请求:"+
                request?.url+
                ",错误码:"+
                errorResponse?.statusCode+
                        ",错误描述:" +
                        errorResponse?.reasonPhrase
                ,R.mipmap.ic_load_fail)
        }

        CrashReport.postCatchedException(Throwable("[【webview】onReceivedHttpError]错误码:"+errorResponse?.statusCode+",错误描述:"+errorResponse?.reasonPhrase+",错误地址:"+request?.url))
        AppUtils.logError("wby", "错误码:"+errorResponse?.statusCode+",错误描述:"+errorResponse?.reasonPhrase+",错误地址:"+request?.url)
    }

    @Override
    override fun onReceivedSslError(
        webView: WebView?,
        sslErrorHandler: SslErrorHandler?,
        sslError: SslError?
    ) {
        // Production builds keep the default WebViewClient handling, which cancels the load.
        if (AppConfig.isProduction) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError)
        } else {
            if(FlagStore.checkProxy().first){
                this.webView.showNetworkError(FlagStore.checkProxy().second)
                sslErrorHandler?.cancel()
            }else{
                // An unmatched or null primary error leaves the reason empty. For example,
                // SSL_EXPIRED yields the text SSL_EXPIRED.
                var reason = ""
                when (sslError?.primaryError) {
                    SslError.SSL_DATE_INVALID -> reason = "SSL_DATE_INVALID"
                    SslError.SSL_EXPIRED -> reason = "SSL_EXPIRED"
                    SslError.SSL_IDMISMATCH -> reason = "SSL_IDMISMATCH"
                    SslError.SSL_INVALID -> reason = "SSL_INVALID"
                    SslError.SSL_NOTYETVALID -> reason = "SSL_NOTYETVALID"
                    SslError.SSL_UNTRUSTED -> reason = "SSL_UNTRUSTED"
                    SslError.SSL_MAX_ERROR -> reason = "SSL_MAX_ERROR"
                }
                // Retry is switched off on the web view, the empty view's button retries through
                // RetryListener, and the load is cancelled.
                this.webView.canRetry = false
                this.webView.binding.emptyView.show(false,"网页无法打开",reason,"点击重试",RetryListener(this.webView))
                sslErrorHandler?.cancel()
            }
        }
    }

    @Override
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        // With a proxy detected, every request gets the bundled empty_favicon.ico asset, not just
        // favicon requests. If opening the asset fails, the method falls through to null.
        if(FlagStore.checkProxy().first){
            webView.showNetworkError(FlagStore.checkProxy().second)
            try {
                val inputStream: BufferedInputStream = BufferedInputStream(
                    view.context?.assets?.open("empty_favicon.ico")
                )
                val res = WebResourceResponse("image/png", null, inputStream)
                return res
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else {
            val lowerCaseUrl: String = url.lowercase()
            // Lowercasing catches any casing of /favicon.ico anywhere in the URL, including the
            // query.
            if (lowerCaseUrl.contains("/favicon.ico")) {
                try {
                    val inputStream: BufferedInputStream =
                        BufferedInputStream(view.context?.assets?.open("empty_favicon.ico"))
                    val res = WebResourceResponse("image/png", null, inputStream)
                    return res
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Returning null lets the WebView fetch the request itself.
        return null
    }

    @Override
    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        AppUtils.logInfo("wby", "shouldOverrideUrlLoading:" + url)
        if(FlagStore.checkProxy().first){
            this.webView.showNetworkError(FlagStore.checkProxy().second)
            return true
        }else {
            if (url!!.contains("platformapi/startapp") ||
                url.contains("platformapi") ||
                url.contains("startapp") ||
                url.contains("weixin://wap/pay")
            ) {
                try {
                    val intent: Intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    // With component and selector cleared, only action, data and categories choose
                    // the target. BROWSABLE limits it to activities that accept browser links.
                    intent.component = null
                    intent.selector = null
                    context.startActivity(intent)

                    return true
                } catch (e: java.lang.Exception) {
                    // If parsing or launching fails, the error is reported and the URL falls
                    // through to the default handling at the end.
                    CrashReport.postCatchedException(Throwable("[【Webview】打开支付宝微信错误]url:" + url + ",error:" + JsonUtils.toJson(e)))
                }
            } else if (url.contains("tel:")) {
                var path: String = url
                // Everything after the first slash becomes the dial target. With no slash, as in
                // tel:123, indexOf returns -1 and the whole URL is passed on.
                val starPos: Int = url.indexOf("/", 0)
                path = path.substring(starPos + 1)
                AppUtils.logDebug("webview中的mobile----------->", path)
                val intent_tel: Intent = Intent(Intent.ACTION_DIAL, Uri.parse(path))
                intent_tel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent_tel)
                return true
            } else if(url.contains("sms:")){ //发送短信
                var path: String = url

                try {
                    // Decoding lets an encoded body such as hi%20there arrive as plain text. A
                    // decoding failure leaves an empty path and so an empty recipient.
                    path = URLDecoder.decode(url, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    path = ""
                }
                var newPath: String = ""
                var bodyStr: String = ""
                if (path.contains("&") || path.contains("?")) {
                    // For example, sms:123?body=hi splits into sms:123 and body=hi, giving
                    // recipient 123 and body hi; only the second segment supplies the body.
                    val pathSplitArray = path.split("&", "?")
                    newPath = pathSplitArray[0].split(":")[1]
                    bodyStr = pathSplitArray[1].split("=").getOrElse(1) { "" }
                } else {
                    val pathSplitArray = path.split(":")
                    if(pathSplitArray.size > 1) {
                        newPath = path.split(":")[1]
                    }
                }
                AppUtils.sendSms(newPath,bodyStr)
                return true
            }else if (url.contains("sco://method")) {
                val urlList = url.split("?")
                if(urlList.size > 1) {
                    val params = urlList[1]
                    val paramMap = HashMap<String, String>()
                    params.split("&")
                        .forEach {
                            val keyValues = it.split("=")
                            paramMap[keyValues[0]] = keyValues.getOrElse(1) { "" }
                        }
                    if (paramMap["name"] == "pop") {
                        // When AppUtils.retryCount is above 1, only the current activity closes;
                        // otherwise the web view's exit flow runs with the MainActivity.
                        if(AppUtils.retryCount > 1) {
                            val activity = AppUtils.currentActivity
                            activity?.finish()
                        }else {
                            this.webView.exitApp(context as MainActivity)
                        }
                    } else {
                        ToastUtils.showLoadingToast(
                            context,
                            "${paramMap["name"]}" + "方法暂不支持，请更新app",
                            R.mipmap.ic_load_fail
                        )
                    }
                }
                // Method URLs are always consumed, even without a query string.
                return true
            } else if (url.contains("://")) {
                // Any other scheme is swallowed so the WebView never tries to load it, while http
                // and https go to the default handling.
                return if(!url.contains("http://") && !url.contains("https://")) {
                    true
                }else {
                    super.shouldOverrideUrlLoading(webView, url)
                }
            }
        }
        return super.shouldOverrideUrlLoading(webView, url)
    }
}
