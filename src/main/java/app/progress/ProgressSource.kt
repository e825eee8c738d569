/*
 * Counts bytes as they pass through the wrapped source and reports the running total to the body's
 * listener after every read, using the delegate's contentLength. Nothing is reported when the body
 * has no delegate.
 */
package app.progress

import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**自定义okio.Source类*/
class ProgressSource(val body: ProgressResponseBody, val source: Source)
    : ForwardingSource(source) {
    var bytesRead: Long = 0L

    override fun read(sink: Buffer, byteCount: Long): Long =
        super.read(sink, byteCount).also {
            // End of stream (-1) adds nothing but is reported with done = true: reads of 8192 and
            // then -1 report (8192, len, false) and then (8192, len, true).
            bytesRead += if (-1L != it) it else 0
            val responseBody = body.delegate
            if (responseBody != null) {
                val contentLength = responseBody.contentLength()
                body.listener?.onProgress(bytesRead, contentLength, -1L == it)
            }
        }
}
