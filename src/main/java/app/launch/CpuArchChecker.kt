/*
 * Runs on the welcome screen to decide whether AppConfig.isInitialized may be set. It acts only
 * when the stored X5 init flag is true, and it sets the flag only on a non-x86 ABI.
 */
package app.launch

import android.content.Context
import app.util.AppConfig
import app.util.AppUtils
import app.init.PermissionFlags
import com.meldatro.h5app.activity.WelcomeActivity
import java.util.Locale

class CpuArchChecker(private val activity: WelcomeActivity) : Runnable {
    override fun run() {
        val context = activity

        val prefs = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
        val initializedFlag = prefs.getBoolean("ZSYCX5INIT" + "sco", false)

        if (initializedFlag) {
            // The nullable result is cached, so reflection runs once per process. If reflection
            // throws, the value stays null and a later run tries again.
            if (PermissionFlags.cpuIsX86 == null) {
                try {
                    // SystemProperties is a hidden API, so the ABI is read through reflection
                    val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                    val getMethod = systemPropertiesClass.getDeclaredMethod("get", String::class.java)
                    val arch = getMethod.invoke(systemPropertiesClass, "ro.product.cpu.abi") as String
                    AppUtils.logDebug("AppLog", "arch: $arch")
                    val lowerArch = arch.lowercase(Locale.ROOT)
                    PermissionFlags.cpuIsX86 = lowerArch.contains("x86")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // For example, the ABI arm64-v8a gives false and sets the flag. The ABI x86_64 gives
            // true and leaves it unset, as a null result does.
            if (PermissionFlags.cpuIsX86 == false) {
                AppConfig.isInitialized = true
            }
        }
    }
}
