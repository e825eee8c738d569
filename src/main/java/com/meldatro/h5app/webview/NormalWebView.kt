/*
 * Wraps the app's main WebView in a FrameLayout, configures it and drives page loading, back
 * navigation, uploads and error screens. initWebView runs from every constructor. It starts
 * location updates, configures the WebView, tags the user agent and registers the JavaScript
 * bridge and clients, each of which holds a reference to this view. loadUrl records the URL and
 * flags that refresh and goMainActivity reuse, then decides between loading the page, showing the
 * proxy error and loading offline. handleBack walks WebView history first and only then finishes
 * the activity or exits through a double-press check. takePhoto and showUploadDialog feed the
 * file-chooser flow, whose pending callback lives in uploadMessageAboveL.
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
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.amap.api.location.AMapLocationClient
import app.binding.PreviewActivityBinding
import app.init.PermissionFlags
import app.util.AppConfig
import app.util.AppUtils
import app.util.FileUtils
import app.util.LocationCallbackNormal
import app.util.ToastUtils
import app.webview.ChooserDialogListener
import app.webview.DebugEnableAction
import app.webview.DialogCancelListener
import app.webview.MessageHandlerCallback
import app.webview.NormalWebChromeClient
import app.webview.NormalWebViewClient
import app.webview.RetryListener
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.method.BaseParamsJs
import com.meldatro.h5app.sco.R
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import common.util.FlagStore
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.UUID
import kotlin.system.exitProcess

class NormalWebView: FrameLayout {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    var lastBackPressTime: Long = 0

    val webView: WebView
        get() = binding.webView

    lateinit var binding: PreviewActivityBinding

    var showTitle: Boolean = false

    var showStatus: Boolean = false

    /**
     * The pending file-chooser callback. clearUploadCallback must run before it is dropped so the
     * page is not left waiting.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * Absolute path of the file the camera was told to write, set by takePhoto.
     */
    var currentPhotoPath: String? = null

    var lastPhotoPath: String? = null

    var thread: Thread? = null

    var mDisposable: Disposable? = null

    var doit: ((String?) -> Unit)? = null

    /**
     * The Handler is built at construction on the constructing thread's Looper, and its callback
     * holds this view.
     */
    var mHandler: Handler = Handler(MessageHandlerCallback(this))

    /**
     * Set to true by every loadUrl and to false once showNetworkError is shown.
     */
    var canRetry: Boolean = true

    /**
     * The last URL passed to loadUrl. refresh and goMainActivity reuse it.
     */
    var currentUrl: String = ""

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

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(context: Context) {
        binding = PreviewActivityBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        AppUtils.logDebug("wby", "初始化LBS")
        val locationCallbackNormal = LocationCallbackNormal(this@NormalWebView)
        //声明AMapLocationClient类对象,定位初始化
        val locationClient = AMapLocationClient(AppUtils.appContext)
        // This global slot is overwritten by each NormalWebView constructed, so the newest
        // instance's listener receives the location updates.
        PermissionFlags.locationClient = locationClient
        locationClient.setLocationListener(locationCallbackNormal)
        AppUtils.restartLocation(PermissionFlags.locationClient!!)
        AppUtils.runIfAllowed(DebugEnableAction)

        //保存H5下载的缓存文件夹
        val appCacheDir = AppUtils.getExternalCacheDirPath()
        var mUA: String
        binding.webView.settings.run {
            javaScriptEnabled = true
            allowFileAccessFromFileURLs = false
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
            // Unlike FileWebView, a connected device uses the normal cache rules here instead of
            // bypassing the cache.
            cacheMode = if (FlagStore.isNetworkConnected(context)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ONLY
            domStorageEnabled = true
            databasePath = appCacheDir
            databaseEnabled = true
            // The tag is "SCO" only when homeUrl equals mobileAppUrl.
            val clientType =
                if (AppConfig.homeUrl == AppConfig.mobileAppUrl) "SCO" else "yunxing"
            // For example, a default agent "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... SCO
            // AppVersion/1.2.4".
            mUA =
                binding.webView.settings.userAgentString + " " + clientType + " AppVersion/1.2.4"
            userAgentString = mUA
        }
        binding.webView.run {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // Page scripts reach BaseParamsJs through the global object named android.
            addJavascriptInterface(BaseParamsJs(context, this@NormalWebView), "android")
            webChromeClient = NormalWebChromeClient(this@NormalWebView, context)
            webViewClient = NormalWebViewClient(this@NormalWebView, context)
        }
        removeAllViews()
        addView(binding.root)
    }

    /**
     * WebView history is consumed first. When there is none, retryCount 1 routes through the
     * exitApp double-press check, and any other value finishes the activity.
     */
    fun handleBack(activity: BaseActivity) {
        if (binding.webView.canGoBack()) {
            clearUploadCallback()
            binding.webView.goBack()
        } else {
            if (AppUtils.retryCount == 1) {
                exitApp(activity)
            } else {
                clearUploadCallback()
                activity.finish()
            }
        }
    }

    fun clearUploadCallback() {
        // Answering null tells the WebView the chooser was cancelled, so the page's file input can
        // be used again. Nulling the field keeps the callback from being answered twice.
        uploadMessageAboveL?.onReceiveValue(null)
        uploadMessageAboveL = null
    }

    fun clearCache() {
        // Clears the WebView state: it removes cookies, blanks the stored version under key
        // "h5Versionsco", deletes the external cache directory (also the WebView database path),
        // and clears the WebView cache and history.
        CookieManager.getInstance().removeAllCookie()
        val sp = context.getSharedPreferences("sco_sp", 0)
        val edit = sp.edit()
        edit.putString("h5Version" + "sco", "")
        edit.apply()
        FileUtils.deleteFile(AppUtils.getExternalCacheDirPath(), true)
        webView.run {
            clearCache(true)
            clearHistory()
        }
    }

    fun disposeSubscription() {
        mDisposable?.let {
            it.dispose()
            mDisposable = null
        }
    }

    /**
     * 显示网络故障
     * @param errMsg 失败描述
     */
    fun showNetworkError(errMsg: String) {
        canRetry = false
        binding.emptyView.show(false, "检测到网络代理,请断开代理后重试", errMsg, "点击重试", RetryListener(this))
        binding.container.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }

    fun exitApp(activity: BaseActivity) {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: a press at 10000 ms shows the toast and records the time. A press at 11500 ms
        // (gap 1500) exits. A press at 12500 ms (gap 2500) only shows the toast again.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            ToastUtils.showLoadingToast(context, "再操作一次返回将退出程序", R.mipmap.ic_load_warn)
            lastBackPressTime = System.currentTimeMillis()
        } else {
            disposeSubscription()
            activity.finish()
            AppUtils.currentActivity = null
            // Ends the whole process, not just the activity.
            exitProcess(0)
        }
    }

    fun goMainActivity() {
        // Reopens MainActivity with the current URL and flags and finishes the old one. This
        // requires the view's context to be a MainActivity, otherwise the cast throws.
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("url", currentUrl)
        intent.putExtra("title", showTitle)
        intent.putExtra("status", showStatus)
        context.startActivity(intent)
        (context as MainActivity).finish()
    }

    fun loadUrl(
        url: String,
        showTitle: Boolean?,
        showStatus: Boolean?
    ) {
        AppUtils.logDebug("wby", "startLoad:$url")
        currentUrl = url
        this.showTitle = showTitle ?: false
        this.showStatus = showStatus ?: false
        // The view is reset before every load, and canRetry is re-enabled.
        binding.emptyView.show(true)
        binding.container.visibility = View.VISIBLE
        canRetry = true
        // Proxy detected: the error screen shows checkProxy's message. No proxy and connected: a
        // normal load. No proxy and offline: a load anyway, served from the cache-only mode chosen
        // at init, plus a toast.
        if (!FlagStore.checkProxy().first && FlagStore.isNetworkConnected(context)) {
            binding.webView.loadUrl(url)
        } else if (FlagStore.checkProxy().first) {
            showNetworkError(FlagStore.checkProxy().second)
        } else if (!FlagStore.isNetworkConnected(context)) {
            binding.webView.loadUrl(url)
            ToastUtils.showLoadingToast(context, "网络未连接", R.mipmap.ic_load_fail)
        }
    }

    fun refresh() {
        // Goes through the same proxy and network checks as the first load.
        loadUrl(currentUrl, showTitle, showStatus)
    }

    fun takePhoto() {
        //启动相机程序
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A random UUID name gives every capture a new file. Its path is kept in currentPhotoPath
        // so the result can be found once the camera returns.
        val dirFile =
            File(AppUtils.getExternalCacheDir2(), "${UUID.randomUUID()}_upload.png")
        //创建用于拍照图片的uri
        val photoURI = AppUtils.getUriForFile(dirFile, context)
        currentPhotoPath = dirFile.absolutePath
        //指定存储路径，这样就可以保存原图了
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        (context as Activity).startActivityForResult(
            takePictureIntent,
            203
        )
    }

    @SuppressLint("RestrictedApi")
    fun showUploadDialog(notifiyId: String) {
        val choices = arrayOf("从相册", "拍照", "取消")
        val builder = QMUIDialog.MenuDialogBuilder(FlagStore.wrapContext(context))
        builder.setSkinManager(QMUISkinManager.defaultInstance(context))
        builder.addItems(choices, ChooserDialogListener(this, notifiyId))
        val dialog = builder.create(R.style.QMUI_Dialog)
        dialog.setOnCancelListener(DialogCancelListener(this))
        dialog.show()
    }

    fun setTitle(settitle: (String?) -> Unit) {
        // The title callback is only stored here, in doit, for code that holds this view to
        // invoke.
        doit = settitle
    }

}
