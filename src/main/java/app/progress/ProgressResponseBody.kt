/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress. source() builds one buffered
 * ProgressSource over the delegate's source on first use and caches it, so repeated calls share
 * one stream and one byte count. Without a delegate, contentLength() is 0.
 */
package app.progress

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.Okio

class ProgressResponseBody(
    val delegate: ResponseBody?,
    val listener: ProgressListener?
) : ResponseBody() {

    var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long = delegate?.contentLength() ?: 0

    override fun contentType(): MediaType? = delegate?.contentType()

    override fun source(): BufferedSource =
        bufferedSource ?: Okio.buffer(ProgressSource(this, delegate!!.source())).also {
            bufferedSource = it
        }
}
