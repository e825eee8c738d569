/*
 * Receives progress from the download interceptor and updates the dialog if it is showing. On
 * completion it closes the dialog of an optional update, or for a forced one keeps it and arms the
 * install button.
 */
package app.util

import android.content.Context
import app.popup.ActionClickHandler
import android.app.Activity
import ui.clickdebounce.onSingleClick

class DownloadProgressCallback(private val context: Context) : (Int, String, Boolean) -> Unit {
    override fun invoke(progress: Int, detstr: String, done: Boolean) {
        val dialog = UpdateManager.currentDialog
        if (dialog != null && dialog.isShowing) {
            dialog.setProgress(progress)
        }

        // Forced updates keep the dialog open so the user can start installation again through
        // InstallAction, which reads the apkUri set on success.
        if (done && !UpdateManager.forceUpdate) {
            UpdateManager.currentDialog?.dismiss()
        } else if (done && UpdateManager.forceUpdate) {
            UpdateManager.currentDialog?.let { dialog ->
                // registers the install action on the install button
                dialog.binding.install.onSingleClick(ActionClickHandler(InstallAction(context)))
            }
            (context as Activity).runOnUiThread(LoadingHideRunnable.INSTANCE)
        }

        AppUtils.logDebug("wby", "下载进度:${progress}%...done$done")
    }
}
