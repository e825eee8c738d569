/*
 * Logs the result of the clearAndAppendAccount call made in JsBridge.addMessagePush; on failure
 * only the message is logged, and nothing is retried.
 */
package app.bridge

import app.util.AppUtils
import com.tencent.android.tpush.XGIOperateCallback

class PushAddCallback : XGIOperateCallback {
    override fun onSuccess(data: Any?, flag: Int) {
        AppUtils.logInfo("dev", "TPush-clearAndAppendAccount-onSuccess")
    }

    override fun onFail(data: Any?, errCode: Int, msg: String?) {
        AppUtils.logInfo("dev", "TPush-clearAndAppendAccount-onFail:$msg")
    }
}
