/*
 * Tests the X5 install and init callbacks together with WelcomeActivity's choice of the next
 * screen. A finished install (code 200) and a successful view init mark X5 as usable, both in
 * PermissionFlags and in the "sco_sp" preferences. The welcome screen then opens MainActivityX5
 * and starts crash reporting, the Stetho network interceptor and a toast when the network is lost.
 * Install code 232, a failed view init or an x86 CPU leave the system MainActivity and AppConfig
 * uninitialised. fresh() resets the static flags, because they carry over between tests.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import app.init.PermissionFlags;
import app.init.X5DownloadListener;
import app.init.X5InitCallback;
import app.net.HttpClient;
import app.util.AppConfig;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;
import com.meldatro.h5app.activity.WelcomeActivity;
import com.meldatro.h5app.application.MyApplication;
import com.tencent.bugly.crashreport.CrashReport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J20 the X5 core and the start-up services. */
@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {
    /**
     * The cast fails if the runner's application is not MyApplication.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("sco_sp", 0);

    @Before
    public void fresh() throws Exception {
        AppTestSupport.reset();
        PermissionFlags.x5Installed = false;
        PermissionFlags.cpuIsX86 = null;
    }

    private String nextScreen() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Returns the class of the activity the welcome screen started; if it started none, this
        // throws.
        return AppTestSupport.started().getComponent().getClassName();
    }

    private void broadcastNetwork() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the looper is idled before the toast
        // is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void usableX5OpensTheX5ScreenCrashReportingIsOnAndNetworkLossIsToasted() {
        new X5DownloadListener(app).onInstallFinish(200);
        // Both callbacks run before the welcome screen is built, and its choice of screen reads
        // their results.
        new X5InitCallback(app).onViewInitFinished(true);
        assertTrue(PermissionFlags.x5Installed);
        assertTrue(sp.getBoolean("ZSYCX5Installsco", false));
        assertTrue(sp.getBoolean("ZSYCX5INITsco", false));
        assertEquals(MainActivityX5.class.getName(), nextScreen());
        // These services are checked only after the welcome screen has run on the X5 path.
        assertTrue(AppConfig.isInitialized);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(HttpClient.INSTANCE.getClientBuilder().networkInterceptors().stream().anyMatch(i -> i instanceof StethoInterceptor));
        // With no active network, the connectivity broadcast below produces a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        broadcastNetwork();
        assertEquals("网络未连接", AppTestSupport.toast());
    }

    @Test
    public void x5StaysOffWithoutViewInitOnX86OrAFailedInstallAndAConnectedNetworkIsQuiet() {
        // Install code 232 does not set x5Installed.
        new X5DownloadListener(app).onInstallFinish(232);
        assertFalse(PermissionFlags.x5Installed);
        // A failed view init sends the welcome screen to the system MainActivity.
        new X5InitCallback(app).onViewInitFinished(false);
        assertEquals(MainActivity.class.getName(), nextScreen());
        new X5InitCallback(app).onViewInitFinished(true);
        // A successful init on an x86 CPU still gives the system screen.
        PermissionFlags.cpuIsX86 = true;
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertFalse(AppConfig.isInitialized);
        broadcastNetwork();
        // With AppConfig uninitialised and the default connected network, the broadcast brings no
        // toast.
        assertNull(AppTestSupport.toast());
    }
}
