/*
 * Parses a color string such as "#3366FF" and paints the current MainActivity's root layout with
 * it, so it must run on the UI thread.
 */
package app.bridge

import android.graphics.Color
import app.util.AppUtils
import com.meldatro.h5app.activity.MainActivity

class HeaderColorTask(val color: String) : Runnable {
    override fun run() {
        (AppUtils.currentActivity as MainActivity).binding.rootLayout
            .setBackgroundColor(Color.parseColor(color))
    }
}
