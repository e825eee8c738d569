/*
 * Launches the system main screen with notifications disabled and checks whether the
 * notification-permission dialog appears, and what each of its buttons does. Whether it appears
 * depends on PermissionFlags.openTimes. The launch count lives both in that static and under
 * "ZSYCOPENTIMESsco" in the "sco_sp" preferences, and the tests set the static before each launch.
 * The settings button opens the app's notification settings, or the app's details screen when no
 * activity handles that.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import app.init.PermissionFlags;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J18 the notification permission prompt on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPromptTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("sco_sp", 0);

    @Before
    public void notificationsOff() throws Exception {
        AppTestSupport.reset();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    }

    /**
     * Remembers the latest dialog before launching, so a null result means the launch showed no
     * new dialog, rather than an older one being read back.
     */
    private View prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.system(new Intent().putExtra("url", "http://127.0.0.1:1/")).get();
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == dialog ? null : shown.getWindow().getDecorView();
    }

    @Test
    public void doNotAskAgainResetsTheLaunchCountAndSettingsOpen() throws Exception {
        PermissionFlags.openTimes = 3;
        View prompt = prompt();
        assertTrue(AppTestSupport.text(prompt).startsWith("当前应用需要通知权限"));
        // Ticking the no-further-prompt box before the settings button makes the stored count -1
        // and zeroes openTimes.
        AppTestSupport.byText(prompt, "不再提示").performClick();
        AppTestSupport.byText(prompt, "去开启").performClick();
        assertFalse(prompt.isAttachedToWindow());
        assertEquals(-1, sp.getInt("ZSYCOPENTIMESsco", 0));
        assertEquals(0, PermissionFlags.openTimes);
        Intent settings = AppTestSupport.started();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // a device without that screen: the app's details screen opens instead
        shadowOf(app).checkActivities(true);
        ComponentName details = new ComponentName("com.android.settings", "Details");
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(details);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(details, filter);
        // openTimes goes back to 3 because the previous click zeroed it, and prompt() needs a
        // fresh dialog.
        PermissionFlags.openTimes = 3;
        AppTestSupport.byText(prompt(), "去开启").performClick();
        assertEquals("package:" + app.getPackageName(), AppTestSupport.started().getDataString());
    }

    @Test
    public void promptOnlyAfterTwoLaunchesWithNotificationsOffAndForbidKeepsTheCount() {
        // An openTimes of 2 shows nothing, while 3 shows the prompt.
        PermissionFlags.openTimes = 2;
        assertNull(prompt());
        PermissionFlags.openTimes = 3;
        View prompt = prompt();
        // Refusing without the tick keeps openTimes at 3, stores 1 and starts no settings screen.
        AppTestSupport.byText(prompt, "禁止").performClick(); // "不再提示" not ticked
        assertFalse(prompt.isAttachedToWindow());
        assertEquals(3, PermissionFlags.openTimes);
        assertEquals(1, sp.getInt("ZSYCOPENTIMESsco", 0));
        assertNull(AppTestSupport.started());
        // Once notifications are enabled, no prompt appears even with openTimes still at 3.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        assertNull(prompt());
    }
}
