/*
 * A FrameLayout that inflates a web view from a binding and configures it once at construction:
 * settings, cache, user agent, JavaScript bridge, clients and a location client. loadUrl stores
 * url, showTitle and showStatusBar, so refresh and openMainActivity can replay the same page with
 * the same flags. Before loading, it checks for a proxy and for connectivity. uploadMessageAboveL
 * holds a pending file-chooser callback, and the back-press paths answer it with null before
 * leaving the page. openCamera and showPickerDialog start capture and choice flows whose results
 * come back through the shared fields and listeners.
 */
package com.meldatro.h5app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.ValueCallback
import android.widget.FrameLayout

import com.amap.api.location.AMapLocationClient
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.sco.R

import common.util.FlagStore

import app.binding.ActivityWebBindingBase
import app.bridge.JsBridge
import app.init.PermissionFlags
import app.util.AppConfig
import app.util.AppUtils
import app.util.FileUtils
import app.util.LocationCallbackX5
import app.util.ToastUtils
import app.webview.ChromeClient
import app.webview.DebugEnableAction
import app.webview.DialogCancelListener
import app.webview.FileChooserClickListener
import app.webview.MessageHandlerCallback
import app.webview.RetryListener
import app.webview.WebClient

import java.io.File
import java.util.UUID

import kotlin.system.exitProcess

class X5WebView : FrameLayout {

    lateinit var binding: ActivityWebBindingBase
    var showTitle = false
    var showStatusBar = false
    /**
     * Pending file-chooser callback. handleBackPress settles it with null and clears it, so the
     * page is not left waiting for an answer.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the file openCamera asked the camera app to write. It is set before the
     * capture activity starts.
     */
    var currentPhotoPath: String? = null
    var lastPhotoPath: String? = null
    var thread: Thread? = null
    var doit: ((String?) -> Unit)? = null
    /**
     * Time in milliseconds of the last back press that showed the exit warning.
     * exitAfterDoubleBack measures its 2000 ms window from it.
     */
    var lastBackPressTime = 0L
    /**
     * showProxyError sets this to false, and loadUrl sets it back to true.
     */
    var loadEnabled = true
    var url = ""
    var mHandler: Handler = Handler(MessageHandlerCallback(this))

    /**
     * All three constructors go through init, so the view is configured the same way however it is
     * created.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    val webView: WebView
        get() = binding.webView

    /**
     * Goes back in history when possible. Otherwise, when AppUtils.retryCount is 1, a second press
     * within two seconds is needed to exit. In any other case it releases the upload callback and
     * finishes the activity.
     */
    fun handleBackPress(activity: BaseActivity) {
        if (binding.webView.canGoBack()) {
            clearUploadCallback()
            binding.webView.goBack()
        } else if (AppUtils.retryCount == 1) {
            exitAfterDoubleBack(activity)
        } else {
            clearUploadCallback()
            activity.finish()
        }
    }

    fun clearUploadCallback() {
        uploadMessageAboveL?.onReceiveValue(null)
        uploadMessageAboveL = null
    }

    /**
     * Removes all cookies and sets the stored "h5Version" + "sco" value to an empty string. It
     * then deletes the external cache directory and clears the web view's cache and history.
     */
    fun clearWebCache() {
        CookieSyncManager.createInstance(
            context
        )
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        val sharedPreferences = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        edit.putString("h5Version" + "sco", "").apply()
        FileUtils.deleteFile(AppUtils.getExternalCacheDirPath(), true)
        binding.webView.clearCache(true)
        binding.webView.clearHistory()
    }

    /**
     * Stops loading and shows the empty view with the proxy detail text and a retry action. The
     * progress bar is hidden.
     */
    fun showProxyError(str: String) {
        loadEnabled = false
        binding.emptyView.show(
            false,
            "检测到网络代理,请断开代理后重试",
            str,
            "点击重试",
            RetryListener(this)
        )
        binding.frameLayout.setVisibility(VISIBLE)
        binding.progressBar.setVisibility(GONE)
    }

    fun exitAfterDoubleBack(activity: BaseActivity) {
        // Example: presses at t=10000 and t=11500 differ by 1500 ms, so the second press finishes
        // the activity and ends the process with status 0. A press at t=12500 would instead show
        // the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            activity.finish()
            AppUtils.currentActivity = null
            exitProcess(0)
        } else {
            ToastUtils.showLoadingToast(context, "再操作一次返回将退出程序", R.mipmap.ic_load_warn)
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun init(context: Context) {
        // The binding is inflated attached to this view. It is re-added at the end of init after
        // removeAllViews, so binding.root is the only child.
        binding = ActivityWebBindingBase.inflate(
            LayoutInflater.from(context),
            this, true
        )
        AppUtils.logDebug("wby", "初始化LBS")
        // Creates the location client shared through PermissionFlags and sends its results to a
        // LocationCallbackX5 bound to this view.
        PermissionFlags.locationClient =
            AMapLocationClient(AppUtils.appContext)
        PermissionFlags.locationClient!!.setLocationListener(LocationCallbackX5(this))
        AppUtils.restartLocation(PermissionFlags.locationClient!!)
        // Pages reach JsBridge through the JavaScript global named android.
        binding.webView.addJavascriptInterface(JsBridge(context, this), "android")
        AppUtils.runIfAllowed(DebugEnableAction)
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setMediaPlaybackRequiresUserGesture(false)
        webSettings.allowFileAccess = true
        webSettings.setAllowContentAccess(true)

        webSettings.useWideViewPort = true
        webSettings.textSize = WebSettings.TextSize.NORMAL
        webSettings.setDefaultTextEncodingName("utf-8")
        webSettings.setTextZoom(100)
        webSettings.setGeolocationEnabled(true)
        val cachePath = AppUtils.getExternalCacheDirPath()

        //支持本地缓存
        if (FlagStore.isNetworkConnected(context)) {
            // The cache mode is chosen only here, at init. If the device is offline at that
            // moment, pages come only from the cache.
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }

        //支持本地缓存
        webSettings.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        webSettings.setAppCachePath(cachePath)
        webSettings.setAppCacheEnabled(true)

        //支持离线,html5本地存储功能
        webSettings.domStorageEnabled = true
        webSettings.setDatabasePath(cachePath)
        //启用数据库
        webSettings.databaseEnabled = true


        var extra = "SCO"
        // The tag is SCO only when homeUrl equals mobileAppUrl. The result is the default agent
        // followed by, for example, " SCO AppVersion/1.2.4".
        if (AppConfig.homeUrl != AppConfig.mobileAppUrl) {
            extra = "yunxing"
        }
        webSettings.userAgentString =
            binding.webView.settings.userAgentString + " " + extra + " AppVersion/1.2.4"

        //滚动条
        binding.webView.isVerticalScrollBarEnabled = false
        binding.webView.isHorizontalScrollBarEnabled = false
        binding.webView.setWebChromeClient(ChromeClient(this, context))
        binding.webView.setWebViewClient(WebClient(context, this))

        super.removeAllViews()
        super.addView(binding.root)
    }

    /**
     * Restarts MainActivityX5 with the current url and flags as extras, then finishes the current
     * instance. The cast throws ClassCastException if the context is not a MainActivityX5.
     */
    fun openMainActivity() {
        val intent = Intent(
            context, MainActivityX5::class.java
        )
        intent.putExtra("url", url)
        intent.putExtra("title", showTitle)
        intent.putExtra("status", showStatusBar)
        context.startActivity(intent)
        (context as MainActivityX5).finish()

    }

    /**
     * Null flags become false. There are three cases. With no proxy and a connection, the page
     * loads normally. With a proxy, the error view shows the second element of checkProxy. With no
     * proxy and no connection, it still loads and also shows a toast.
     */
    fun loadUrl(url: String, showTitle: Boolean?, showStatusBar: Boolean?) {
        AppUtils.logDebug("wby", "startLoad:$url")
        this.url = url
        this.showTitle = showTitle ?: false
        this.showStatusBar = showStatusBar ?: false
        binding.emptyView.show(true)
        binding.frameLayout.setVisibility(VISIBLE)
        loadEnabled = true
        if (!FlagStore.checkProxy().first && FlagStore.isNetworkConnected(context)) {
            binding.webView.loadUrl(url)
        } else if (FlagStore.checkProxy().first) {
            showProxyError(FlagStore.checkProxy().second)
        } else if (!FlagStore.isNetworkConnected(context)) {
            binding.webView.loadUrl(url)
            ToastUtils.showLoadingToast(context, "网络未连接", R.mipmap.ic_load_fail)
        }
    }

    fun refresh() {
        loadUrl(url, showTitle, showStatusBar)
    }

    fun openCamera() {
        // Each capture targets a new UUID-named png, passed to the camera as a content URI through
        // EXTRA_OUTPUT. Request code 203 marks the result, and the context must be an Activity.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val fileName = UUID.randomUUID().toString()
        val imageFile =
            File(AppUtils.getExternalCacheDir2(), "$fileName" + "_upload" + ".png")
        val imageUri = AppUtils.getUriForFile(
            imageFile,
            context
        )
        currentPhotoPath = imageFile.absolutePath
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        (context as Activity).startActivityForResult(intent, 203)
    }

    @SuppressLint("RestrictedApi")
    fun showPickerDialog(str: String) {
        // The three menu items go to FileChooserClickListener together with str. Cancelling the
        // dialog is handled by DialogCancelListener.
        val arrays = arrayOf("从相册", "拍照", "取消")
        val builder = QMUIDialog.MenuDialogBuilder(FlagStore.wrapContext(context))
        builder.setSkinManager(QMUISkinManager.defaultInstance(context))
        builder.addItems(arrays, FileChooserClickListener(this, str))
        val dialog = builder.create(R.style.QMUI_Dialog)
        dialog.setOnCancelListener(DialogCancelListener(this))
        dialog.show()
    }

    fun setTitle(settitle: (String?) -> Unit) {
        doit = settitle
    }
}
