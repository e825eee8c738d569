/*
 * Splash screen that, in non-production builds, halts start-up with a non-cancelable dialog when a
 * JVM HTTP proxy is set. Otherwise it starts a CPU architecture check thread, waits 200 ms and
 * forwards to MainActivityX5 or MainActivity, depending on whether the app is initialized. When
 * launched onto an existing task it finishes itself.
 */
package com.meldatro.h5app.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.sco.R
import app.binding.WelcomeBinding
import app.launch.CpuArchChecker
import app.util.AppConfig
import app.util.AppUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class WelcomeActivity: BaseActivity() {

    private val binding: WelcomeBinding by lazy {
        WelcomeBinding.inflate(layoutInflater)
    }

    private var resumeCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        var hasProxy = false
        if (!AppConfig.isProduction) {
            val proxyAddress = System.getProperty("http.proxyHost")
            val portStr = System.getProperty("http.proxyPort")
            // A missing port property becomes -1, so a proxy host without a port is not treated as
            // a proxy.
            val port = Integer.parseInt(portStr ?: "-1")
            hasProxy = (!TextUtils.isEmpty(proxyAddress) && port != -1)
            if (hasProxy) {
                val builder = QMUIDialog.MessageDialogBuilder(this).apply {
                    setTitle("温馨提示")
                    setMessage("检测到当前网络代理 :\n" +
                            "proxyAddress : $proxyAddress" +
                            ", port : $port" +
                            "\n请关闭代理后重新打开应用")
                    setSkinManager(QMUISkinManager.defaultInstance(this@WelcomeActivity))
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    // The action only closes the dialog, and with a proxy present onCreate never
                    // opens the next screen.
                    addAction(0, "知道了", 0) { dialog, _ -> dialog.dismiss() }
                }
                val dialog = builder.create(R.style.QMUI_Dialog)
                dialog.show()
            }
        }
        if (!hasProxy) {
            Thread(CpuArchChecker(this)).start()
            try {
                // The sleep runs on the calling thread and gives the checker thread 200 ms before
                // navigation.
                Thread.sleep(200)
                openNextActivity()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        // 被带到前台时直接结束当前Activity
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT > 0) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The next screen is reopened from onResume only when resumeCount equals 2.
        if (resumeCount == 2) {
            openNextActivity()
        }
    }

    fun openNextActivity() {
        val isInitApp: Boolean = AppConfig.isInitialized
        try {
            val intent = Intent(
                this,
                if (isInitApp) MainActivityX5::class.java else MainActivity::class.java
            ).apply {
                putExtra("url", AppConfig.homeUrl)
                // Inside apply, intent still resolves to this activity's launch intent, so clean
                // is true only when its data string is exactly "clean".
                putExtra("clean", "clean" == intent.dataString)
            }
            startActivity(intent)
            overridePendingTransition(initialFlag, initialFlag)
            finish()
        } catch (exception: Exception) {
            // A failed start is only logged, and this activity stays open.
            AppUtils.logError("h5log", exception.toString())
        }
    }

    companion object {
        const val initialFlag = 0
    }
}
