/*
 * Opens the user agreement page when the span is tapped. It launches from the current activity
 * with the AppConfig agreement URL and sets the title and status flags.
 */
package app.util

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5

class UserAgreementSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        // The X5 activity is used once AppConfig.isInitialized is true; no page opens while
        // currentActivity is null.
        val cls: Class<*> = if (AppConfig.isInitialized) {
            MainActivityX5::class.java
        } else {
            MainActivity::class.java
        }
        if (AppUtils.currentActivity != null) {
            val intent = Intent(AppUtils.currentActivity, cls)
            intent.putExtra("url",AppConfig.BASE_URL + AppConfig.agreementPath)
            // 显示顶部导航
            if("sco".contains("sco")){
                intent.putExtra("title", true)
                intent.putExtra("status",true)
            }
            AppUtils.currentActivity?.startActivity(intent)
        }
    }
}
