/*
 * On download failure, reports an error tag through startX5Download and deletes any partial file
 * at filePath. It posts a "tap to retry" status to the current dialog on its UI thread, then logs
 * the error.
 */
package app.util

import android.content.Context
import app.popup.StatusUpdater
import java.io.File

class DownloadErrorHandler(private val context: Context, private val filePath: String) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        AppUtils.startX5Download(context, "Update-downLoad-error")
        if (File(filePath).exists()) {
            File(filePath).delete()
        }

        val dialog = UpdateManager.currentDialog
        dialog?.binding?.progressPanel?.post(StatusUpdater(dialog, "更新失败，点击重试"))

        AppUtils.logError("wby", "error:::$error")
    }
}
