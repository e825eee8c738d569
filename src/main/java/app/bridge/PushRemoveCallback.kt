/*
 * Logs the result of the clearAccounts call made in JsBridge.removeMessagePush; on failure only
 * the message is logged, and nothing is retried.
 */
package app.bridge

import app.util.AppUtils
import com.tencent.android.tpush.XGIOperateCallback

class PushRemoveCallback : XGIOperateCallback {
    override fun onSuccess(data: Any?, flag: Int) {
        AppUtils.logInfo("dev", "TPush-clearAccounts-onSuccess")
    }

    override fun onFail(data: Any?, errCode: Int, msg: String?) {
        AppUtils.logInfo("dev", "TPush-clearAccounts-onFail:$msg")
    }
}
