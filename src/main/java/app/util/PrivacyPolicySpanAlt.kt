/*
 * Handles a tap on this span by opening the privacy policy page from the current activity. It
 * passes the AppConfig URL and turns on the title and status flags.
 */
package app.util

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5

class PrivacyPolicySpanAlt : ClickableSpan() {
    override fun onClick(widget: View) {
        // MainActivityX5 is picked when AppConfig.isInitialized is true, otherwise MainActivity; a
        // null currentActivity means nothing opens.
        val cls: Class<*> = if (AppConfig.isInitialized) {
            MainActivityX5::class.java
        } else {
            MainActivity::class.java
        }
        if (AppUtils.currentActivity != null) {
            val intent = Intent(AppUtils.currentActivity, cls)
            intent.putExtra("url",AppConfig.BASE_URL + AppConfig.privacyPolicyPath)
            // 显示顶部导航
            if("sco".contains("sco")){
                intent.putExtra("title", true)
                intent.putExtra("status",true)
            }
            AppUtils.currentActivity?.startActivity(intent)
        }
    }
}
