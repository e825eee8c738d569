/*
 * Drives in-app updates. checkVersion queries the server and, for a newer version, shows an
 * UpdateDialog whose buttons run UpdateAction; startDownload streams the APK with progress, and
 * installApk hands it to the package installer. The download callbacks in this package share state
 * through currentDialog, forceUpdate and apkUri. checkVersion must run first, because it sets the
 * dialog and the forced flag that those callbacks read.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.init.AppInitState
import app.net.ErrorConsumer
import app.net.HttpClient
import app.net.ResponseLogger
import unnamed.UpdateAction
import app.popup.UpdateDialog
import app.popup.ViewClickHandler
import com.tencent.bugly.crashreport.CrashReport
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.bean.VersionBean
import com.meldatro.h5app.bean.VersionRequest
import ui.clickdebounce.onSingleClick
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

object UpdateManager {
    /**
     * Null until checkVersion shows a dialog; the callbacks use ?. and skip dialog updates when it
     * is absent.
     */
    @JvmField
    var currentDialog: UpdateDialog? = null
    /**
     * Recomputed on each check; decides whether completion dismisses the dialog or keeps it open
     * for a manual install.
     */
    var forceUpdate = false
    var apkUri: Uri? = null

    object VersionErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            AppUtils.logError("wby", "获取版本信息错误:$error")
        }
    }

    /**
     * Catches only exceptions thrown while the download is being started, such as a wrong Activity
     * type or a URL with no host part; failures during the download go to DownloadErrorHandler.
     */
    @JvmStatic
    fun downloadSafely(context: Context, bean: VersionBean?, filePath: String) {
        try {
            startDownload(context, bean, filePath)
        } catch (ex: Exception) {
            CrashReport.postCatchedException(Throwable("[【下载更新】错误]$ex"))
        }
    }

    fun checkVersion(context: Context) {
        // Set before the request is made, whatever its outcome.
        AppInitState.ready = true
        // Fetched on IO and handled on the main thread, where the dialog can be built; an
        // unsuccessful response or null data does nothing.
        HttpClient.apis.fetchVersion(
            AppConfig.versionUpdatePath,
            VersionRequest()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ResponseLogger({ data ->
                    if (data.isSuccess()) {
                        val bean = data.data
                        bean?.let {
                            val fileName =
                                AppUtils.getFileName(
                                    bean.fileUrl,
                                    "${bean.versionNum}.apk"
                                )
                            val filePath = AppUtils.getExternalCacheDirPath() + "/ZSYC/apk/" + fileName
                            // Example: versionNum 9 with forcedVersionNum 9 shows a non-cancelable
                            // dialog whose cancel button is hidden but still takes up space;
                            // forcedVersionNum 8 makes the update optional.
                            if (bean.versionNum > 8) {
                                forceUpdate = bean.forcedVersionNum > 8
                                val dialog = UpdateDialog(context)
                                dialog.setCancelable(!forceUpdate)
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.binding.cancel.visibility = if (forceUpdate) View.INVISIBLE else View.VISIBLE

                                dialog.binding.tvContent.text = bean.content

                                dialog.setConfirmListener(UpdateAction(0, context, bean, filePath))
                                val confirmListener =
                                    ViewClickHandler(UpdateAction(1, context, bean, filePath))
                                // registers the click action on the retry button
                                dialog.binding.tvRetry.onSingleClick(confirmListener)
                                // Stored before show so the download callbacks reach this dialog.
                                currentDialog = dialog
                                dialog.show()
                            } else {
                                // No newer version: a leftover APK at filePath is deleted, and a
                                // failure is reported rather than thrown.
                                try {
                                    if (File(filePath).exists()) {
                                        AppUtils.logDebug("wby", "删除")
                                        File(filePath).delete()
                                    }
                                } catch (ex: Exception) {
                                    CrashReport.postCatchedException(Throwable("[【删除文件】错误]$ex"))
                                }
                            }
                        }
                    }
                }),
                ErrorConsumer(VersionErrorLogger),
                Functions.EMPTY_ACTION
            )
    }

    @JvmStatic
    fun startDownload(context: Context, bean: VersionBean?, filePath: String) {
        // The Activity type must match AppConfig.isInitialized, otherwise the cast throws; the web
        // view's empty view is shown during the download.
        if (AppConfig.isInitialized) {
            (context as MainActivityX5).binding.x5WebView.binding.emptyView.show()
        } else {
            (context as MainActivity).binding.webView.binding.emptyView.show()
        }
        // Reset so that a retry starts from zero.
        currentDialog?.resetProgress()

        // split the file URL into its base URL and the remaining path
        val url = bean?.fileUrl.orEmpty()
        val parts = url.split("/")
        val scheme = parts[0]
        val authority = parts[2]
        val baseUrl = "$scheme//$authority"

        AppUtils.stopX5Download("Update-downLoad")
        val progressCallback = DownloadProgressCallback(context)
        // A fresh service per download, because the progress callback is bound into its client.
        val service = HttpClient.createApiService(baseUrl, progressCallback)
        val downloadPath = url.substring(baseUrl.length)
        HttpClient.subscribe2(
            service.downloadFile(downloadPath),
            DownloadBodyHandler(filePath, context),
            DownloadErrorHandler(context, filePath)
        )
    }

    fun installApk(uri: Uri?, context: Context) {
        try {
            currentDialog?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.setProgress(100)
                    // Forced updates leave the dialog showing at 100%.
                    if (!forceUpdate) {
                        dialog.dismiss()
                    }
                }
            }

            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK allows starting from a non-Activity context; the read grant lets the
            // installer open the content URI.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (ex: Exception) {
            // Failures such as having no installer Activity are logged, not rethrown.
            AppUtils.logError("wby", "安装错误:$ex")
        }
    }
}
