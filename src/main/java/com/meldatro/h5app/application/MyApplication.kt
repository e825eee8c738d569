/*
 * Runs startup work chosen by process name. In the push service process, whose name contains
 * xg_vip_service, it passes vendor push ids and keys from manifest metadata to XGPushConfig and
 * then registers for push. In the main process, whose name equals the package name, it updates
 * launch counters in preferences, registers the connectivity receiver, starts crash reporting and
 * X5, starts AppInitTask on its own thread, and builds the shared OkHttp client and then the
 * Retrofit Apis. The lifecycle callbacks share startedActivityCount, foreground and
 * stopHandlingEnabled to detect moves between foreground and background.
 */
package com.meldatro.h5app.application

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.receiver.NetWorkBroadCast
import app.init.AppInitTask
import app.init.PermissionFlags
import app.init.PushRegisterCallback
import app.init.X5DownloadListener
import app.init.X5InitCallback
import app.net.Apis
import unnamed.CacheControlInterceptor
import app.net.HttpClient
import app.util.AppConfig
import app.util.AppUtils
import app.util.AppUtils.getMetaData
import app.util.AppUtils.logDebug
import app.util.PrefStore
import okhttp3.Cache
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class MyApplication : Application() {

    /** Registered in the main process's onCreate: a device delivers CONNECTIVITY_ACTION to no manifest receiver. */
    private val netWorkBroadCast: NetWorkBroadCast

    init {
        netWorkBroadCast = NetWorkBroadCast()
    }

    override fun onCreate() {
        super.onCreate()
        val packageName = applicationContext.packageName
        // Where QbSdk's answer names no process of this package (under Robolectric it is the JVM's
        // command line), the platform's process name is used.
        val processName = QbSdk.getCurrentProcessName(this).let {
            if (it.startsWith(packageName)) it else Application.getProcessName()
        }
        logDebug("jdoe", "进程：${processName}")

        // TPUSH进程
        if (processName.contains("xg_vip_service")) {
            logDebug("jdoe", "初始化TPush")
            // Oppo推送
            XGPushConfig.setOppoPushAppId(
                applicationContext,
                getMetaData("OppoPushKey", applicationContext)
            )
            XGPushConfig.setOppoPushAppKey(
                applicationContext,
                getMetaData("OppoPushSecret", applicationContext)
            )

            // 小米推送
            XGPushConfig.setMiPushAppId(applicationContext, getMetaData("xiaomiPushId", applicationContext))
            XGPushConfig.setMiPushAppKey(
                applicationContext,
                getMetaData("xiaomiPushKey", applicationContext)
            )
            XGPushConfig.enableOtherPush(applicationContext, true)
            XGPushConfig.enableDebug(this, AppConfig.environment != "sco")
            XGPushManager.registerPush(this, PushRegisterCallback())
        }

        // 主进程
        if (packageName == processName) {
            // 读取用户使用APP单独弹窗的次数
            PermissionFlags.pushMessageCount =
                PrefStore.readInt(this, "ZSYCPUSHMESSAGE", DEFAULT_VALUE)
            // Below 99 the stored value is written back as read, so stored 5 stays 5; at 99 or
            // more only the in-memory flag is capped, so stored 120 gives pushMessageCount 99
            // while storage keeps 120.
            if (PermissionFlags.pushMessageCount < 99) {
                val pushCount = PermissionFlags.pushMessageCount
                PrefStore.writeInt(this, "ZSYCPUSHMESSAGE", pushCount)
            } else {
                PermissionFlags.pushMessageCount = 99
            }

            // 读取用户APP使用的次数
            var openTimes = PrefStore.readInt(this, "ZSYCOPENTIMES", DEFAULT_VALUE) + 1
            // The count is the stored value plus one and is saved only while under 10: stored 3
            // gives 4, saved and published; stored 9 gives 10, published but not saved, so every
            // later launch reads 9 and gets 10 again. Only a stored -1 gives 0 and leaves the flag
            // untouched.
            if (openTimes != 0) {
                if (openTimes >= 10) {
                    openTimes = 10
                } else {
                    PrefStore.writeInt(this, "ZSYCOPENTIMES", openTimes)
                }
                PermissionFlags.openTimes = openTimes
            }

            // 读取用户在版本8使用APP的次数
            val openTimes8 = PrefStore.readInt(
                this,
                "ZSYCVERSIONOPENTIMES8",
                DEFAULT_VALUE
            ) + 1
            // Same climb without a flag: saving stops once the sum reaches 10, so this code never
            // stores more than 9.
            if (openTimes8 < 10) {
                PrefStore.writeInt(
                    this,
                    "ZSYCVERSIONOPENTIMES8",
                    openTimes8
                )
            }
            // Assigned before the lifecycle callbacks below, whose onActivityStarted passes
            // AppUtils.appContext to resetPushBadge.
            AppUtils.appContext = applicationContext
            val connectivity = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            // RECEIVER_NOT_EXPORTED is defined from API 33 (TIRAMISU), so earlier releases use the
            // overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationContext.registerReceiver(netWorkBroadCast, connectivity, RECEIVER_NOT_EXPORTED)
            } else {
                applicationContext.registerReceiver(netWorkBroadCast, connectivity)
            }

            logDebug("jdoe", "初始化Bugly")
            // Debug mode, like the push debug flag above, is on in every environment except sco.
            CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", AppConfig.environment != "sco")

            logDebug("jdoe", "初始化X5")
            val map = mutableMapOf<String, Any>(
                "use_speedy_classloader" to true,
                "use_dexloader_service" to true
            )
            QbSdk.initTbsSettings(map)
            QbSdk.setDownloadWithoutWifi(true)

            //读取是否安装过X5或者在内存中存在
            val isInstall = applicationContext.getSharedPreferences("sco_sp", 0)
                .getBoolean(
                    "ZSYCX5Install" + "sco",
                    false
                )
            val isX5Init = applicationContext.getSharedPreferences("sco_sp", 0)
                .getBoolean(
                    "ZSYCX5INIT" + "sco",
                    false
                )
            PermissionFlags.x5Installed = isInstall
            // Either preference flag in sco_sp being true starts the X5 environment now and sets
            // x5Initialized; with both false neither happens, while the listener below is set
            // either way.
            if (isInstall || isX5Init) {
                PermissionFlags.x5Initialized = true
                QbSdk.initX5Environment(this, X5InitCallback(this))
            }
            QbSdk.setTbsListener(X5DownloadListener(this))

            // 初始化
            val appInitTask = AppInitTask(this)
            // AppInitTask runs on a new plain thread and onCreate does not wait for it, so its
            // work can still be running when the first activity starts.
            Thread(appInitTask).start()

            val cacheDir = externalCacheDir
            // The 10L * 1024 * 1024 = 10,485,760 byte disk cache and the application interceptor
            // CacheControlInterceptor(0) are added only when externalCacheDir is non-null and
            // exists.
            if (cacheDir != null && cacheDir.exists()) {
                HttpClient.clientBuilder.cache(
                    Cache(cacheDir, 10L * 1024 * 1024)
                ).addInterceptor(CacheControlInterceptor(0))
            }
            // 定义 OkHttpClient
            HttpClient.clientBuilder.run {
                // Stetho, CacheControlInterceptor(1) as network interceptors, and these timeouts
                // are applied in every case; all builder changes must come before build() below.
                retryOnConnectionFailure(true)
                addNetworkInterceptor(StethoInterceptor())
                addNetworkInterceptor(CacheControlInterceptor(1))
                connectTimeout(15, TimeUnit.SECONDS)
                readTimeout(20, TimeUnit.SECONDS)
                writeTimeout(20, TimeUnit.SECONDS)
            }
            // 定义 Retrofit
            HttpClient.apis = Retrofit.Builder().run {
                // Only the main process assigns HttpClient.apis; the client built here keeps the
                // builder settings of this moment, so later clientBuilder changes do not reach it.
                addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                addConverterFactory(GsonConverterFactory.create(GsonBuilder().run {
                    create()
                }))
                baseUrl(AppConfig.BASE_URL)
                client(HttpClient.clientBuilder.build())
                build()
            }.create(Apis::class.java)
            registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // activity创建时进行加1操作
                    AppUtils.retryCount++
                }

                override fun onActivityStarted(activity: Activity) {
                    ++startedActivityCount
                    // startedActivityCount is starts minus stops: A starts (1), B starts (2), A
                    // stops (1), B stops (0); only the steps to 1 and to 0 act.
                    if (startedActivityCount == 1) {
                        // 只有当在前后台切换时才能走这段逻辑
                        if (!foreground) {
                            // foreground starts true, so the first launch skips this; once a stop
                            // drops the count to 0 it is false, and nothing here sets it back, so
                            // each later first start resumes location and resets the badge.
                            PermissionFlags.locationClient?.startLocation()
                            logDebug("jdoe", "前台")
                            AppUtils.resetPushBadge(AppUtils.appContext)
                        }
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    --startedActivityCount
                    // When stopHandlingEnabled is false, this one stop skips the background
                    // handling and turns the flag back on, so setting it false suppresses exactly
                    // one stop.
                    if (stopHandlingEnabled) {
                        if (startedActivityCount == 0) {
                            PermissionFlags.locationClient?.stopLocation()
                            logDebug("jdoe", "app后台挂起")
                            foreground = false
                        }
                    } else {
                        //重置stop事件处理标志位
                        stopHandlingEnabled = true
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    // Every resumed activity must extend BaseActivity, otherwise this cast throws
                    // ClassCastException.
                    AppUtils.currentActivity = activity as BaseActivity
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // activity销毁时进行减1操作
                    AppUtils.retryCount--
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }
            })
        }
    }

    var stopHandlingEnabled = true
    var startedActivityCount = 0
    var foreground = true

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
