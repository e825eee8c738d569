/*
 * Invoked as a no-argument function, it sets up Stetho for the application with the default
 * dumpapp plugins and WebKit inspector modules.
 */
package app.init

import app.util.AppUtils
import com.facebook.stetho.Stetho
import com.meldatro.h5app.application.MyApplication

class StethoInitializer(private val application: MyApplication) : () -> Unit {

    override fun invoke() {
        AppUtils.logDebug("AppLog", "初始化Stetho")

        val stethoInitializer = Stetho.newInitializerBuilder(application)
            .enableDumpapp(Stetho.defaultDumperPluginsProvider(application))
            .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(application))
            .build()

        // The builder only holds configuration; nothing takes effect until it is passed here.
        Stetho.initialize(stethoInitializer)
    }
}
