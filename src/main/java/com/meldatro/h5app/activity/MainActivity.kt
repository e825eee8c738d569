/*
 * Hosts the web view screen and brings back camera or picker results into the page's file upload
 * callback. onCreate handles first-launch flags, a delayed update task, a version check and a
 * notification prompt. It then reads the status-bar and title options from extras or deep-link
 * query parameters and loads the target URL. If there is no url extra and AppConfig is
 * initialized, the decoded deep-link URL and both options are forwarded to MainActivityX5 and this
 * activity finishes. onActivityResult uses the web view's shared photo paths and upload callback,
 * and it must clear that callback after delivering so that each chooser request is answered once.
 */
package com.meldatro.h5app.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.databinding.DataBindingUtil
import app.binding.WebActivityBinding
import app.init.PermissionFlags
import app.launch.MainActivityUpdateTask
import app.util.AppConfig
import app.util.AppUtils
import app.util.ScreenUtils
import app.util.ToastUtils
import app.util.UpdateManager
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.sco.R
import common.util.FlagStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.util.UUID

class MainActivity : BaseActivity() {

    val binding: WebActivityBinding by lazy {
        DataBindingUtil.inflate<WebActivityBinding>(layoutInflater, R.layout.activity_main, null, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 203 is the camera capture, which is read from the web view's currentPhotoPath, and
        // 204 is a picked item, which is read from the result Intent's data.
        if (requestCode == 203 || requestCode == 204) {
            if (binding.webView.uploadMessageAboveL == null) {
                return
            }
            // A cancelled or failed result clears the pending upload callback, so the page is not
            // left waiting on a chooser that returned nothing.
            if (resultCode != Activity.RESULT_OK) {
                AppUtils.logError(
                    "jdoe",
                    "onActivityResult失败：-resultCode:" + resultCode + "-requestCode:" + requestCode
                )
                binding.webView.clearUploadCallback()
            }
            if (resultCode == Activity.RESULT_OK) {

                AppUtils.logDebug("jdoe", "成功:requestCode:$requestCode")
                var results: Uri? = null
                when (requestCode) {
                    203 -> {
                        if (!TextUtils.isEmpty(binding.webView.currentPhotoPath)) {
                            val myphotoFile = File(binding.webView.currentPhotoPath!!)
                            val regFile = binding.webView.currentPhotoPath!!
                            var degree = 0
                            try {
                                val exifInterface = ExifInterface(regFile)
                                // The EXIF orientation decides how far the decoded image is
                                // turned; the 90, 180 and 270 tags map to those degrees, and any
                                // other value or a read failure leaves 0.
                                val orientation = exifInterface.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL
                                )
                                when (orientation) {
                                    ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                                    ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                                    ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            var bitmap: Bitmap? = null
                            try {
                                val options = BitmapFactory.Options()
                                options.inJustDecodeBounds = false
                                // A sample size of 2 halves both width and height, so a 4000x3000
                                // photo decodes as 2000x1500, a quarter of the pixels.
                                options.inSampleSize = 2
                                bitmap = BitmapFactory.decodeFile(regFile, options)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }


                            val matrix = Matrix()
                            matrix.postRotate(degree.toFloat())
                            var result: Bitmap? = null
                            if (bitmap != null) {
                                try {
                                    result =
                                        Bitmap.createBitmap(
                                            bitmap, 0, 0,
                                            bitmap.width, bitmap.height, matrix, true
                                        )
                                } catch (ex: OutOfMemoryError) {
                                    result = null
                                }
                            }

                            if (result == null) {
                                result = bitmap
                            }
                            // createBitmap can produce a new bitmap, so the source is recycled
                            // only when a separate rotated copy exists and is the one about to be
                            // saved.
                            if (bitmap != result && bitmap != null) {
                                bitmap.recycle()
                            }
                            val saveDir = File(AppUtils.getExternalCacheDirPath() + "/MyPhotoTemp")
                            if (!saveDir.exists()) {
                                saveDir.mkdirs()
                            }
                            // Each capture is saved under a random UUID name in the cache
                            // directory, so repeated photos never overwrite one another.
                            var saveFilePath = saveDir.absolutePath + "/" + UUID.randomUUID() + ".png"
                            var fos: FileOutputStream? = null
                            try {
                                fos = FileOutputStream(saveFilePath)
                                // PNG is lossless, so the 90 quality hint has no effect on the
                                // written file.
                                result!!.compress(Bitmap.CompressFormat.PNG, 90, fos)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                saveFilePath = ""
                            } finally {
                                try {
                                    fos?.flush()
                                    fos?.close()
                                    result?.recycle()
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }

                            results = AppUtils.getFileUri(this, saveFilePath)


                            // The media scanner is given the original capture file, not the
                            // rotated cache copy.
                            MediaScannerConnection.scanFile(
                                this,
                                arrayOf(myphotoFile.toString()),
                                null,
                                null
                            )
                            binding.webView.lastPhotoPath = binding.webView.currentPhotoPath
                        }
                    }
                    204 -> if (data != null) {
                        results = data.data
                    }
                }

                if (binding.webView.uploadMessageAboveL != null) {
                    // The upload callback receives a one-element array, or null when no Uri was
                    // produced, and is set to null right after so that it is delivered only once.
                    binding.webView.uploadMessageAboveL?.onReceiveValue(results?.let { arrayOf(it) })
                    binding.webView.uploadMessageAboveL = null
                }
            }
        }
    }


    override fun onBackPressed() {
        binding.webView.handleBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first launch the first-launch hook runs and the flag is cleared; on later launches
        // the web container is hidden right away.
        if (PermissionFlags.isFirstLaunch) {
            FlagStore.onFirstLaunch(this)
            PermissionFlags.isFirstLaunch = false
        } else {
            hideSplash()
        }

        // The update task runs 5000 ms after onCreate, posted on the root layout's message queue.
        binding.rootLayout.postDelayed(MainActivityUpdateTask(this@MainActivity), 5000)
        if (!PermissionFlags.skipUpdateCheck) {
            // The version check runs only when update checks are not skipped and an app key is
            // configured.
            if (AppConfig.appKey.length > 0) {
                UpdateManager.checkVersion(this)
            }
        }
        // 检查通知权限
        if (PermissionFlags.openTimes > 2) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                AppUtils.showNotificationPermissionDialog(this)
            }
        }
        ScreenUtils.setTransparentStatusBar(this)

        // 检测来源
        // 无 status extra 时读深链接的 status
        val hasStatusBar =
            if (intent.hasExtra("status")) intent.getBooleanExtra("status", false) else with(
                intent.data?.getQueryParameter("status")
            ) {
                this?.length
                this?.toBooleanStrictOrNull() == true
            }
        binding.rootLayout.fitsSystemWindows = hasStatusBar

        val withTitle =
            if (intent.getBooleanExtra("title", false)) true else
                with(intent.data?.getQueryParameter("title")) {
                    this@with != null && this@with.toBooleanStrictOrNull() == true
                }
        if (withTitle) {
            // With a title bar, page titles from the web view are copied into the title bar, and a
            // null title shows as empty.
            binding.webView.setTitle { binding.titleBar.setTitle(it ?: "") }
            binding.titleBar.visibility = View.VISIBLE
            binding.titleBar.setOnBack { onBackPressed() }
        }
        setContentView(binding.root)
        AppUtils.runIfAllowed { onAllowed() }
        if (intent.hasExtra("url")) {
            binding.webView.loadUrl(intent.getStringExtra("url") ?: "", withTitle, hasStatusBar)
        } else {
            if (AppConfig.isInitialized) {
                val x5Intent = Intent(this, MainActivityX5::class.java)
                x5Intent.putExtra("url", URLDecoder.decode(intent.data?.getQueryParameter("url") ?: ""))
                x5Intent.putExtra("title", withTitle)
                x5Intent.putExtra("status", hasStatusBar)
                startActivity(x5Intent)
                finish()
            } else {
                binding.webView.loadUrl(
                    URLDecoder.decode(intent.data?.getQueryParameter("url") ?: ""), withTitle,
                    hasStatusBar
                )
            }

        }
        // A clean extra set to true shows the success toast, clears the web view cache and then
        // calls goMainActivity.
        if (intent.hasExtra("clean")) {
            if (intent.getBooleanExtra("clean", false)) {
                ToastUtils.showLoadingToast(this, "清除成功", R.mipmap.ic_load_suc)
                binding.webView.clearCache()
                binding.webView.goMainActivity()
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Passing 0 for both animations turns off the transition when this activity is paused.
        overridePendingTransition(0, 0)
    }


    override fun onResume() {
        super.onResume()
        // The address bar visibility is read again on every resume, so a change to the flag takes
        // effect when the user comes back.
        if (PermissionFlags.showAddressBar) binding.addressContainer.visibility = View.VISIBLE
        else
            binding.addressContainer.visibility = View.GONE
    }

    fun hideSplash() {
        // Only the web container's visibility changes here, from visible to gone.
        if (binding.webContainer.visibility == View.VISIBLE) {
            binding.webContainer.visibility = View.GONE
        }
    }
}
