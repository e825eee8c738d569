/*
 * Called with the downloaded file to finish a download and report the outcome on the UI thread.
 * Below Android Q it reports completion at once, with the file and no content URI. From Q on it
 * creates an entry in the shared Downloads collection and copies the file at activity.filePath
 * into it. It then reports completion with that URI, or shows the failure task if any step fails.
 */
package app.launch

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.util.AppUtils
import com.meldatro.h5app.activity.DownLoadFileActivity
import okhttp3.ResponseBody
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class SaveToMediaStore(
    private val activity: DownLoadFileActivity,
    private val responseBody: ResponseBody,
    private val fileName: String
) : (File) -> Unit {

    override fun invoke(file: File) {
        // OkHttp returns -1 when the length is unknown. The value is passed to copyStream as the
        // expected byte count.
        val contentLength: Long = responseBody.contentLength()
        val filePath: String = activity.filePath
        val context: DownLoadFileActivity = activity

        // Before Q, the DownloadDoneTask gets a null URI and only the file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            activity.runOnUiThread(DownloadDoneTask(activity, fileName, null, file))
        } else {
            val relativePath = "Download/AppFiles"
            var uri: Uri? = null

            // From Android Q on, the file is published to the shared Downloads collection
            if (!TextUtils.isEmpty(relativePath)) {
                val resolver = context.contentResolver
                val cv = ContentValues()
                val extension = AppUtils.getFileExtension(fileName)
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                cv.put(MediaStore.MediaColumns.MIME_TYPE, mimeType ?: "*/*")
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                // insert returns null on failure. Then nothing is copied and the failure is shown.
                uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv)
            }

            if (uri != null) {
                val resolver = context.contentResolver
                var outputStream: OutputStream? = null
                var inputStream: InputStream? = null
                // Stays false unless copyStream reports success. A null stream, a thrown exception
                // or a missing source file all end in the failure task.
                var copied = false

                try {
                    outputStream = resolver.openOutputStream(uri)
                    if (outputStream != null) {
                        // The copy reads activity.filePath, not the file argument. If that path is
                        // missing, nothing is copied and the failure is shown.
                        val sourceFile = File(filePath)
                        if (sourceFile.exists()) {
                            inputStream = FileInputStream(sourceFile)
                            copied = AppUtils.copyStream(outputStream, inputStream, contentLength)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Closing runs on every path once the entry exists. A close error is only
                    // printed and does not change the outcome.
                    try {
                        inputStream?.close()
                        outputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Completion only for a whole copy; else the failure with its retry.
                    activity.runOnUiThread(if (copied) DownloadDoneTask(activity, fileName, uri, file) else DownloadFailTask(activity))
                }
            } else activity.runOnUiThread(DownloadFailTask(activity))
        }
    }
}
