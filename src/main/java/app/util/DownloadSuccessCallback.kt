/*
 * Runs once the APK is written: it stores the content URI in UpdateManager.apkUri for later
 * InstallAction clicks, starts installation on the UI thread, logs, and reports success. context
 * must be an Activity.
 */
package app.util

import android.app.Activity
import android.content.Context
import java.io.File

class DownloadSuccessCallback(private val context: Context) : (File) -> Unit {
    override fun invoke(file: File) {
        val uri = AppUtils.getUriForFile(file, context)
        UpdateManager.apkUri = uri
        // after the dismiss the progress callback posted; installApk touches the dialog
        (context as Activity).runOnUiThread { UpdateManager.installApk(uri, context) }
        AppUtils.logDebug("wby", "下载完成-${file.absoluteFile}-${file.exists()}")
        AppUtils.startX5Download(context, "Update-downLoad-success")
    }
}
