/*
 * Receives the push SDK's result for binding an account after clearing the others, and only logs
 * success or the failure message under "jsapi".
 */
package com.meldatro.h5app.method

import com.tencent.android.tpush.XGIOperateCallback

import app.util.AppUtils

/**
 * 清除并绑定账户回调
 */
class ClearAccountAppendCallback : XGIOperateCallback {
    override fun onSuccess(data: Any?, code: Int) {
        AppUtils.logInfo("jsapi", "TPush-clearAndAppendAccount-onSuccess")
    }

    override fun onFail(data: Any?, code: Int, msg: String?) {
        AppUtils.logInfo("jsapi", "TPush-clearAndAppendAccount-onFail:$msg")

    }

}
