/*
 * Hosts a WebView for showing file content inside a FrameLayout. Every constructor calls
 * initWebView, which inflates PreviewActivityBinding into this view, configures the WebView
 * settings and attaches FileWebChromeClient and FileWebViewClient, both of which get a reference
 * to this view. The binding is only usable after initWebView has run. showProxyError then shows
 * the empty view with a message, reveals the container and hides the progress bar.
 */
package com.meldatro.h5app.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import app.binding.PreviewActivityBinding
import app.util.AppUtils
import app.webview.DebugEnableAction
import app.webview.FileWebChromeClient
import app.webview.FileWebViewClient
import app.webview.NoOpClickListener
import com.meldatro.h5app.sco.R
import common.util.FlagStore

class FileWebView: FrameLayout {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Assigned in initWebView, which every constructor calls, so it is set before any other member
     * of this class can use it.
     */
    lateinit var binding: PreviewActivityBinding

    //在xml中声明时将把第一个参数设置为Context，第二个参数设置为AttributeSet。
    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWebView(context)
    }

    /**
     * 显示代理问题
     * @param errMsg 失败描述
     */
    fun showProxyError(errMsg: String) {
        // The button text is empty and the click listener is NoOpClickListener, so this error
        // screen offers no retry, unlike NormalWebView.showNetworkError.
        binding.emptyView.show(false, "检测到网络代理,请断开代理后重试", errMsg, "", NoOpClickListener.instance)
        binding.container.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }

    /**
     * 初始化WebView
     * @param context 构建view时所依赖的上下文环境
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(context: Context) {
        // attachToRoot is true, so the inflated root is already a child here; removeAllViews and
        // addView at the end leave it as the single child.
        binding = PreviewActivityBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        AppUtils.runIfAllowed(DebugEnableAction)
        val appCacheDir = AppUtils.getExternalCacheDirPath()
        binding.webView.settings.run {
            javaScriptEnabled = true
            // Pages loaded from file URLs may read other file URLs, but the next line keeps them
            // from reaching any other origin.
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = false
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            allowFileAccess = true
            allowContentAccess = true
            useWideViewPort = true
            textSize = WebSettings.TextSize.NORMAL
            defaultTextEncodingName = "utf-8"
            textZoom = 100
            setGeolocationEnabled(true)
            // The mode is picked once at init. When connected, the cache is skipped so every load
            // is fresh; when offline, only cached content is used. Later connectivity changes do
            // not update it.
            cacheMode = if (FlagStore.isNetworkConnected(context)) WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_CACHE_ONLY
            domStorageEnabled = true
            databasePath = appCacheDir
            databaseEnabled = true
        }
        binding.webView.run {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // The clients receive this wrapper view rather than the inner WebView, so they can
            // reach its binding.
            webChromeClient = FileWebChromeClient(this@FileWebView)
            webViewClient = FileWebViewClient(this@FileWebView, context)
        }
        removeAllViews()
        addView(binding.root)
    }
}
