/*
 * Logs each X5 core download and install event; a successful install is also recorded in memory in
 * PermissionFlags and in the sco_sp preferences.
 */
package app.init

import android.content.Context
import app.util.AppUtils
import com.tencent.smtt.sdk.TbsListener
import com.meldatro.h5app.application.MyApplication

class X5DownloadListener(private val application: MyApplication) : TbsListener {

    override fun onDownloadFinish(resultCode: Int) {
        AppUtils.logInfo("AppLog", "腾讯X5 onDownloadFinish-$resultCode")
    }

    override fun onInstallFinish(resultCode: Int) {
        // Only result code 200 counts as success. Other codes are just logged, and this listener
        // never sets either flag back to false.
        if (resultCode == 200) {
            PermissionFlags.x5Installed = true
            val prefs = application.applicationContext.getSharedPreferences(
                "sco_sp", Context.MODE_PRIVATE
            )
            prefs.edit().putBoolean("ZSYCX5Install" + "sco", true).apply()
        }
        AppUtils.logInfo("AppLog", "腾讯X5 onInstallFinish-$resultCode")
    }

    override fun onDownloadProgress(progress: Int) {
        AppUtils.logInfo("AppLog", "腾讯X5 onDownloadProgress-$progress")
    }
}
