/*
 * Hands the downloaded body's length and stream to AppUtils.writeStreamToFile with
 * DownloadSuccessCallback for completion; url receives startDownload's target file path.
 */
package app.util

import android.content.Context
import okhttp3.ResponseBody

class DownloadBodyHandler(private val url: String, private val context: Context) : (ResponseBody) -> Unit {
    override fun invoke(data: ResponseBody) {
        AppUtils.writeStreamToFile(
            data.contentLength(),
            data.byteStream(),
            url,
            DownloadSuccessCallback(context)
        )
    }
}
