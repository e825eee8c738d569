/*
 * Hosts the app's web page in an X5 web view, taking the URL, title bar and status bar fitting
 * from intent extras or from query parameters of the launch URI. onCreate runs first-launch setup,
 * schedules an update task and may prompt for an update check or notification permission. It then
 * either loads the URL or relaunches itself with the resolved extras and finishes.
 * onActivityResult answers the web view's pending upload callback with camera or file-chooser
 * results, and back presses are passed to the web view.
 */
package com.meldatro.h5app.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.sco.R
import app.binding.X5WebActivityBinding
import app.init.PermissionFlags
import app.launch.MainActivityX5UpdateTask
import app.util.AppConfig
import app.util.AppUtils
import app.util.ScreenUtils
import app.util.ToastUtils
import app.util.UpdateManager
import common.util.FlagStore
import java.io.File
import java.net.URLDecoder

class MainActivityX5 : BaseActivity() {

    val binding: X5WebActivityBinding by lazy {
        X5WebActivityBinding.inflate(layoutInflater)
    }

    /**
     * Codes 203 and 204 both answer the same pending callback, which must get exactly one
     * onReceiveValue and then be cleared. A cancel delivers null, and a success with no usable URI
     * also delivers null rather than an empty array.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 203：拍照，204：选择文件
        if (requestCode == 203 || requestCode == 204) {
            if (binding.x5WebView.uploadMessageAboveL == null) return
            if (Activity.RESULT_OK != resultCode) {
                AppUtils.logInfo("h5log", "onActivityResult失败：-resultCode:$resultCode-requestCode:$requestCode")
                if (binding.x5WebView.uploadMessageAboveL != null) {
                    binding.x5WebView.uploadMessageAboveL?.onReceiveValue(null)
                    binding.x5WebView.uploadMessageAboveL = null
                }
            }
            if (Activity.RESULT_OK == resultCode) {
                var result: Uri? = null
                AppUtils.logDebug("h5log", "成功")
                when (requestCode) {
                    203 -> {
                        AppUtils.logDebug("h5log", "拍照：" + binding.x5WebView.currentPhotoPath)
                        if (!TextUtils.isEmpty(binding.x5WebView.currentPhotoPath)) {
                            val images = File(binding.x5WebView.currentPhotoPath!!)
                            result = AppUtils.getUriForFile(images, this@MainActivityX5)
                            MediaScannerConnection.scanFile(this, arrayOf(images.toString()), null, null)
                            // The photo is handed to the media scanner so it shows in the gallery,
                            // and its path is kept as lastPhotoPath.
                            binding.x5WebView.lastPhotoPath = binding.x5WebView.currentPhotoPath
                        }
                    }
                    204 -> {
                        if (data != null) {
                            result = data.data
                        }
                    }
                }
                if (binding.x5WebView.uploadMessageAboveL != null) {
                    binding.x5WebView.uploadMessageAboveL?.onReceiveValue(result?.let { arrayOf(it) })
                    binding.x5WebView.uploadMessageAboveL = null
                }
            }
        }
    }

    override fun onBackPressed() {
        binding.x5WebView.handleBackPress(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            PermissionFlags.isFirstLaunch -> {
                FlagStore.onFirstLaunch(this)
                PermissionFlags.isFirstLaunch = false
            }
            else -> hideLoadingView()
        }
        // The update task runs 5 seconds after onCreate, posted on the root view so it executes on
        // the UI thread.
        binding.rootLayout.postDelayed(MainActivityX5UpdateTask(this), 5000)
        if (!PermissionFlags.skipUpdateCheck) {
            if (AppConfig.appKey.isNotEmpty()) {
                UpdateManager.checkVersion(this)
            }
        }
        // The notification prompt shows only once openTimes exceeds 2, and only while
        // notifications are disabled.
        if (PermissionFlags.openTimes > 2) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                AppUtils.showNotificationPermissionDialog(this)
            }
        }
        // 沉浸式状态栏
        ScreenUtils.setTransparentStatusBar(this)
        // An explicit status extra wins. Otherwise toBooleanStrictOrNull accepts only "true" or
        // "false", so "?status=1" yields false.
        val status: Boolean = if (intent.hasExtra("status")) {
            intent.getBooleanExtra("status", false)
        } else {
            intent?.data?.getQueryParameter("status")?.toBooleanStrictOrNull() == true
        }
        binding.rootLayout.fitsSystemWindows = status
        // 标题栏
        val title: Boolean = if (!intent.getBooleanExtra("title", false)) {
            intent?.data?.getQueryParameter("title")?.toBooleanStrictOrNull() == true
        } else {
            true
        }
        // title is true when the title extra is true, or else when the query has title=true. The
        // title bar then mirrors page titles, and its back button uses the same back handling as
        // the device key.
        if (title) {
            binding.x5WebView.setTitle { binding.titleBar.setTitle(it ?: "") }
            binding.titleBar.visibility = View.VISIBLE
            binding.titleBar.setOnBack { onBackPressed() }
        }
        setContentView(binding.root)
        AppUtils.runIfAllowed { onAllowed() }
        // A url extra means the values are already resolved, so this instance loads directly; this
        // keeps the relaunch below from repeating.
        if (intent.hasExtra("url")) {
            val url: String? = intent.getStringExtra("url")
            binding.x5WebView.loadUrl(url ?: "", title, status)
        } else {
            if (AppConfig.isInitialized) {
                val intent = Intent(this, MainActivityX5::class.java)
                val url = this.intent.data?.getQueryParameter("url") ?: ""
                intent.putExtra("url", URLDecoder.decode(url))
                intent.putExtra("title", title)
                intent.putExtra("status", status)
                startActivity(intent)
                finish()
            } else {
                val url = intent?.data?.getQueryParameter("url") ?: ""
                binding.x5WebView.loadUrl(URLDecoder.decode(url), title, status)
            }
        }
        // clean is true when WelcomeActivity saw launch data of exactly "clean". It clears the web
        // cache after the load above has started.
        if (intent.hasExtra("clean") && intent.getBooleanExtra("clean", false)) {
            ToastUtils.showLoadingToast(this, "清除成功", R.mipmap.ic_load_suc)
            binding.x5WebView.clearWebCache()
            binding.x5WebView.openMainActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        // Both arguments are 0, which disables the transition animation when leaving this screen.
        overridePendingTransition(initialFlag, initialFlag)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so a change to showAddressBar made elsewhere applies on return.
        binding.addressContainer.visibility = if (PermissionFlags.showAddressBar) View.VISIBLE else View.GONE
    }

    fun hideLoadingView() {
        if (binding.webContainer.visibility == View.VISIBLE) {
            binding.webContainer.visibility = View.GONE
        }
    }

    companion object {
        const val initialFlag = 0
    }
}
