/*
 * Runnable that parses a color string and sets it as the root layout background of the current
 * MainActivityX5.
 */
package app.bridge

import android.graphics.Color
import app.util.AppUtils
import com.meldatro.h5app.activity.MainActivityX5

class BackgroundColorTask(private val color: String) : Runnable {
    override fun run() {
        val activity = AppUtils.currentActivity as MainActivityX5
        activity.binding.rootLayout.setBackgroundColor(Color.parseColor(color))
    }
}
