/*
 * Takes the X5 view initialization result and sets PermissionFlags.x5Initialized, which stops
 * NormalWebViewClient from starting load timers once it is true. It also persists the result in
 * the sco_sp preferences with an asynchronous apply.
 */
package app.webview

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.init.PermissionFlags
import com.tencent.smtt.sdk.QbSdk
import com.meldatro.h5app.webview.NormalWebView

class X5InitCallback(val webView: NormalWebView): QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
        Log.d("wby", "腾讯X5 onCoreInitFinished")
    }

    override fun onViewInitFinished(b: Boolean) {
        PermissionFlags.x5Initialized = b
        val sp: SharedPreferences = webView.context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
        sp.edit().putBoolean("ZSYCX5INIT" + "sco", b).apply()
        Log.d("wby", "腾讯X5 onViewInitFinished is $b")
    }
}
