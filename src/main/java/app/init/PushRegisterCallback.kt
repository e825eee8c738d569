/*
 * Receives the push registration result: success logs the device token, and failure logs the error
 * code and message and also reports them to the crash reporter as a caught exception.
 */
package app.init

import app.util.AppUtils
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.bugly.crashreport.CrashReport

class PushRegisterCallback : XGIOperateCallback {

    override fun onSuccess(data: Any, flags: Int) {
        AppUtils.logInfo("AppLog", "TPush-注册成功，设备token为：$data")
    }

    override fun onFail(data: Any, errCode: Int, msg: String) {
        AppUtils.logError("AppLog", "TPush-注册失败，错误码：$errCode,错误信息：$msg")
        CrashReport.postCatchedException(Throwable("[【TPush】注册失败],错误码：" + errCode + ",错误信息：" + msg))
    }
}
