/*
 * Checks the launch path. It covers the counters and HTTP client that Application.onCreate sets
 * up, WelcomeActivity handing off to MainActivity with the home URL, and the proxy check. It also
 * covers the first-launch consent dialogs and the stored limits on the open and push counts. The
 * tests share static state in PermissionFlags and AppUtils and in the sco_sp preferences, so most
 * start with AppTestSupport.reset(). launch() writes the preferences and reruns onCreate to
 * simulate a new start.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import app.init.PermissionFlags;
import app.net.HttpClient;
import app.util.AppConfig;
import app.util.AppUtils;
import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.WelcomeActivity;
import com.meldatro.h5app.sco.R;
import java.io.File;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1 app start, J2 first-launch consent, and the launch counters. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("sco_sp", 0);

    @Test
    public void launcherCountsTheLaunchAndOpensTheHomePageCleaningTheCache() throws Exception {
        // Robolectric has already run Application.onCreate once before this test, so the fresh
        // store holds 1 and the in-memory count matches it.
        assertEquals(1, sp.getInt("ZSYCOPENTIMESsco", 0));
        assertEquals(1, PermissionFlags.openTimes);
        assertNotNull(HttpClient.INSTANCE.getApis());
        AppTestSupport.reset();
        File cached = new File(app.getExternalCacheDir(), "page.js");
        assertTrue(cached.createNewFile());
        // The data "clean" makes the main screen clear the external cache; the file created just
        // above shows whether that deletion happened.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setData(Uri.parse("clean"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertSame(welcome, AppUtils.currentActivity);
        assertTrue(welcome.isFinishing());
        // started() pops intents in the order they were started, so this is the one the welcome
        // screen started.
        Intent next = AppTestSupport.started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.homeUrl, next.getStringExtra("url"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("清除成功", AppTestSupport.toast());
        assertFalse(cached.exists());
        // After cleaning, the screen starts itself again on the home URL and finishes the old
        // instance.
        assertEquals(AppConfig.homeUrl, AppTestSupport.started().getStringExtra("url")); // the page opens anew
        assertTrue(main.isFinishing());
    }

    @Test
    public void aProxyStopsTheStartWithADialogButAHostWithoutPortIsNoProxy() throws Exception {
        AppTestSupport.reset();
        // With both host and port set, the start is blocked: no activity is started and the dialog
        // prints the host and port.
        System.setProperty("http.proxyHost", "10.0.0.9");
        System.setProperty("http.proxyPort", "8888");
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            assertNull(AppTestSupport.started());
            assertTrue(AppTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("proxyAddress : 10.0.0.9, port : 8888"));
            // With only a host left, the next start goes on to MainActivity. The finally block
            // clears both properties so later tests see no proxy.
            System.clearProperty("http.proxyPort");
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            assertEquals(MainActivity.class.getName(), AppTestSupport.started().getComponent().getClassName());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void consentOnFirstLaunchAgreeDeclineExitAndLinks() throws Exception {
        AppTestSupport.reset();
        PermissionFlags.isFirstLaunch = true;
        MainActivity main = AppTestSupport.system();
        Dialog first = ShadowDialog.getLatestDialog();
        assertLinksOpenAgreementAndPolicy(first);
        // Declining the first dialog shows a second one that offers to exit; agreeing there stores
        // ZSYCAGREEsco as true.
        first.findViewById(R.id.cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(AppTestSupport.text(second.getWindow().getDecorView()).contains("不同意并退出"));
        assertLinksOpenAgreementAndPolicy(second);
        second.findViewById(R.id.confirm).performClick();
        assertFalse(second.isShowing());
        assertTrue(sp.getBoolean("ZSYCAGREEsco", false));

        // The first dialog object is reused: cancelling it again opens the exit dialog, whose
        // cancel calls System.exit(0). The security manager turns that call into a
        // SecurityException so the test JVM keeps running.
        first.findViewById(R.id.cancel).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            exit.findViewById(R.id.cancel).performClick();
            fail("no exit");
        } catch (SecurityException expected) { // System.exit(0)
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        // Before exiting, the activity is finished and the current-activity reference is cleared.
        assertNull(AppUtils.currentActivity);

        PermissionFlags.isFirstLaunch = true; // once agreed, no dialog
        // The number of shown dialogs must not grow once consent is stored.
        int shown = ShadowDialog.getShownDialogs().size();
        AppTestSupport.system();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static void assertLinksOpenAgreementAndPolicy(Dialog dialog) {
        TextView content = dialog.findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Exactly two spans: the first opens the agreement and the second the privacy policy, each
        // starting an activity whose url extra is BASE_URL plus the path.
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(AppConfig.BASE_URL + AppConfig.agreementPath, AppTestSupport.started().getStringExtra("url"));
        links[1].onClick(content);
        assertEquals(AppConfig.BASE_URL + AppConfig.privacyPolicyPath, AppTestSupport.started().getStringExtra("url"));
    }

    @Test
    public void launchCountStopsAtTenAndPushCountAt99() {
        // Stored 2 becomes 3 both in memory and in the store. Stored 9 becomes 10 in memory, but
        // the store keeps 9. A stored push count of 150 is capped at 99 in memory while the store
        // stays 150.
        launch(2, 0);
        assertEquals(3, PermissionFlags.openTimes);
        assertEquals(3, sp.getInt("ZSYCOPENTIMESsco", 0));
        launch(9, 150);
        assertEquals(10, PermissionFlags.openTimes);
        assertEquals(9, sp.getInt("ZSYCOPENTIMESsco", 0)); // 10 is never stored
        assertEquals(99, PermissionFlags.pushMessageCount);
        assertEquals(150, sp.getInt("ZSYCPUSHMESSAGEsco", 0));
        PermissionFlags.openTimes = 0;
        launch(-1, 5); // "不再提示" stored -1: the count is left as it is
        assertEquals(0, PermissionFlags.openTimes);
        assertEquals(-1, sp.getInt("ZSYCOPENTIMESsco", 0));
        assertEquals(5, PermissionFlags.pushMessageCount);
    }

    private void launch(int openTimes, int pushCount) {
        // commit() writes synchronously, so the onCreate that follows reads these values.
        sp.edit().putInt("ZSYCOPENTIMESsco", openTimes).putInt("ZSYCPUSHMESSAGEsco", pushCount).commit();
        app.onCreate();
    }
}
