package app.progress

import common.util.FlagStore
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

class ProgressResponseBody(
    val delegate: ResponseBody?,
    val listener: ProgressListener?
) : ResponseBody() {

    var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long = delegate?.contentLength() ?: 0

    override fun contentType(): MediaType? = delegate?.contentType()

    override fun source(): BufferedSource =
        bufferedSource ?: FlagStore.buffer(ProgressSource(this, delegate!!.source())).also {
            bufferedSource = it
        }
}
