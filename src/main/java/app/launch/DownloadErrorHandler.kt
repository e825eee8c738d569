/*
 * Handles a failed download. It starts the X5 download, deletes any partial file at
 * activity.filePath, shows the failure task and logs the error.
 */
package app.launch

import android.view.View
import app.util.AppUtils
import com.meldatro.h5app.activity.DownLoadFileActivity
import java.io.File

class DownloadErrorHandler(
    private val activity: DownLoadFileActivity,
    private val view: View
) : (Throwable) -> Unit {

    override operator fun invoke(error: Throwable) {
        AppUtils.startX5Download(activity, "DownLoadFileActivity-error")

        if (File(activity.filePath).exists()) {
            File(activity.filePath).delete()
        }

        // The failure task is posted through the view so that it runs on the view's UI thread.
        view.post(DownloadFailTask(activity))

        AppUtils.logError("AppLog", "下载error:::" + error)
    }
}
