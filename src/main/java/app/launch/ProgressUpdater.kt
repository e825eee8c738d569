/*
 * Forwards each progress value and detail string to the UI thread as a ShowProgressTask for the
 * activity.
 */
package app.launch

import com.meldatro.h5app.activity.DownLoadFileActivity

class ProgressUpdater(private val activity: DownLoadFileActivity) : (Int, String, Boolean) -> Unit {
    override fun invoke(progress: Int, detstr: String, isDone: Boolean) {
        activity.runOnUiThread(ShowProgressTask(activity, progress, detstr))
    }
}
