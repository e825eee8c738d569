/*
 * Receives X5 pre-initialization callbacks and records whether the WebView came up as X5, both in
 * PermissionFlags and under the sco_sp key that CpuArchChecker reads.
 */
package app.init

import android.content.Context
import android.util.Log
import com.tencent.smtt.sdk.QbSdk
import com.meldatro.h5app.application.MyApplication

class X5InitCallback(private val application: MyApplication) : QbSdk.PreInitCallback {

    override fun onCoreInitFinished() {
        Log.d("AppLog", "腾讯X5 onCoreInitFinished")
    }

    override fun onViewInitFinished(isX5: Boolean) {
        PermissionFlags.x5Initialized = isX5

        val prefs = application.applicationContext.getSharedPreferences(
            "sco_sp", Context.MODE_PRIVATE
        )
        // Written on every callback, so a false result overwrites an earlier true.
        prefs.edit().putBoolean("ZSYCX5INIT" + "sco", isX5).apply()

        Log.d("AppLog", "腾讯X5 onViewInitFinished is $isX5")
    }
}
