/*
 * Receives the push SDK's result for clearing all bound accounts and only logs it, passing nothing
 * back to the page.
 */
package com.meldatro.h5app.method

import com.tencent.android.tpush.XGIOperateCallback

import app.util.AppUtils

/**
 * 推送回调
 */
class ClearAccountsCallback : XGIOperateCallback {
    override fun onSuccess(data: Any?, code: Int) {
        AppUtils.logInfo("jsapi", "TPush-clearAccounts-onSuccess")
    }

    override fun onFail(data: Any?, code: Int, msg: String?) {
        AppUtils.logInfo("jsapi", "TPush-clearAccounts-onFail:$msg")
    }
}
