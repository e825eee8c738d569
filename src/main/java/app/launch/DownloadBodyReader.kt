/*
 * Handles a successful download response by passing the body's length and byte stream to
 * AppUtils.writeStreamToFile for activity.filePath. It also passes a SaveToMediaStore for the same
 * body and file name as the file callback.
 */
package app.launch

import app.util.AppUtils
import com.meldatro.h5app.activity.DownLoadFileActivity
import okhttp3.ResponseBody

class DownloadBodyReader(
    private val activity: DownLoadFileActivity,
    private val fileName: String
) : (ResponseBody) -> Unit {

    override operator fun invoke(data: ResponseBody) {
        val contentLength = data.contentLength()
        val byteStream = data.byteStream()

        AppUtils.writeStreamToFile(
            contentLength,
            byteStream,
            activity.filePath,
            SaveToMediaStore(activity, data, fileName)
        )
    }
}
