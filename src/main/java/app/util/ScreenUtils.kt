/*
 * Provides a cached screen width and status-bar height, plus a transparent status-bar setup. Both
 * caches start at -1 and are filled on the first successful lookup; after that, the stored value
 * is returned without asking the system again.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.util.AppUtils.logInfo

object ScreenUtils {

    /**
     * 缓存上第一次获取到的状态栏高度，原值为 -1
     */
    @JvmField
    var statusBarHeight = -1

    /**
     * 缓存上第一次获取到的屏幕宽度，原值为 -1
     */
    @JvmField
    var screenWidth = -1


    /**
     * 获取屏幕宽度。
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        if (screenWidth == -1) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            // The first width read is kept, so a later rotation does not change the returned
            // value.
            screenWidth = dm.widthPixels
        }
        return screenWidth
    }


     fun getStatusBarHeight(activity: Context): Int {

        if (statusBarHeight == -1) {
            val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            // If the system dimension is not found, the cache stays -1 and -1 is returned, so the
            // lookup is retried on the next call.
            if (resourceId > 0) {
                statusBarHeight = activity.resources.getDimensionPixelSize(resourceId)
            }
        }
         logInfo("wby","状态栏高度:${statusBarHeight}");
         return statusBarHeight;
    }

    /**
     * 设置状态栏透明
     */
    fun setTransparentStatusBar(activity: Activity) {
        val window: Window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        // 只比较完整的 uiMode（普通设备 + 夜间模式）
        val isNightMode = activity.resources.configuration.uiMode ==
            (Configuration.UI_MODE_TYPE_NORMAL or Configuration.UI_MODE_NIGHT_YES)

        // Night mode leaves out LIGHT_STATUS_BAR, so the icons stay light; otherwise that flag
        // asks for dark icons. Any extra uiMode bits make the equality fail and select the
        // non-night branch.
        if (isNightMode) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
