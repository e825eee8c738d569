/*
 * Wraps a server reply; status starts at 300, so isSuccess is false until a 2xx status is set.
 */
package com.meldatro.h5app.bean

open class BaseResponse<K> {
    var status: Int = 300

    var message: String? = null
        private set

    var data: K? = null
        private set

    private val fromCache = false

    /**
     * 描述：是否成功
     */
    fun isSuccess(): Boolean {
        return status in 200..299
    }
}
