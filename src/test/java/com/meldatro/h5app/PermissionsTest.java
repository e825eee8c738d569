/*
 * Calls the three permission requests of the page bridge on each stack and watches the shadow
 * activity's recorded requests, the static PermissionFlags and the dialog that a denial brings.
 * The first call clears its flags and asks for the five ASKED permissions; answer() then replays
 * that request with the chosen results. A denial shows a dialog whose confirm button opens the
 * app's settings page, and once the flags are cleared no later call asks again. Because the flags
 * are static, they are set back to true before each test and before each stack.
 */
package com.meldatro.h5app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import app.init.PermissionFlags;

/** J15: the page's permission requests are made once each; a denial offers the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * The order matters: assertArrayEquals compares element by element, and flagsAndGrants grants
     * exactly this list.
     */
    static final String[] ASKED = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    @Before
    public void flags() {
        PermissionFlags.canRequestSco = PermissionFlags.canRequestYunxing = PermissionFlags.canRequestYunlv = true;
    }

    /** Answers the platform's permission request as the user would. */
    static void answer(Activity a, int... results) {
        // The recorded request's own code and permissions are passed back, so the activity treats
        // the results as the answer to the request it made.
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        // The main looper is idled so anything the result handler posts, such as the dialog, runs
        // before the assertions.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void requestPermissionsBothStacks() throws Exception {
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            // The previous stack left every flag cleared; this sets them back so this stack's
            // first call asks again.
            flags();
            Activity a = AppTestSupport.open(stack);
            Object js = AppTestSupport.js(a);
            AppTestSupport.call(js, "requestSCOPermissions");
            // requestSCOPermissions clears all three flags at once, not just its own.
            assertFalse(PermissionFlags.canRequestSco || PermissionFlags.canRequestYunxing || PermissionFlags.canRequestYunlv);
            PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            assertArrayEquals(ASKED, asked.requestedPermissions);
            // -1 is PERMISSION_DENIED for each of the five permissions.
            answer(a, -1, -1, -1, -1, -1);
            // The expected text is the title, the message, then the cancel and confirm buttons,
            // joined by " | ".
            assertTrue(AppTestSupport.dialogTexts().matches("温馨提示.*当前应用缺少必要权限.* \\| 取消 \\| 确定"));
            AppTestSupport.tap("确定");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent settings = AppTestSupport.started();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings intent names the application package, which is not the test package.
            assertEquals("package:com.meldatro.h5app.sco", settings.getDataString());
            for (String again : new String[]{"requestSCOPermissions", "requestYUNXINGPermissions", "requestYUNLVPermissions"}) {
                AppTestSupport.call(js, again);
            }
            // The same request object is still the last one, so none of the three repeated calls
            // asked the platform again.
            assertSame(asked, shadowOf(a).getLastRequestedPermission());
        }
    }

    /** YUNXING and YUNLV each clear only their own flag; all granted, or granted when asked, brings no dialog. */
    @Test
    public void flagsAndGrants() throws Exception {
        Activity a = AppTestSupport.open(AppTestSupport.STACKS.get(1));
        Object js = AppTestSupport.js(a);
        AppTestSupport.call(js, "requestYUNXINGPermissions");
        // A YUNXING request clears only its own flag; SCO and YUNLV can still ask.
        assertTrue(PermissionFlags.canRequestSco && !PermissionFlags.canRequestYunxing && PermissionFlags.canRequestYunlv);
        answer(a, 0, 0, 0, 0, 0);
        AppTestSupport.call(js, "requestYUNLVPermissions");
        assertTrue(PermissionFlags.canRequestSco && !PermissionFlags.canRequestYunlv);
        // 0 is PERMISSION_GRANTED; one denial, here the fourth permission, is enough to show the
        // dialog.
        answer(a, 0, 0, 0, -1, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the shadow dialog record lets the null check below prove that no new dialog
        // appears.
        ShadowDialog.reset();
        shadowOf(AppTestSupport.app()).grantPermissions(ASKED);
        PermissionsRequest before = shadowOf(a).getLastRequestedPermission();
        AppTestSupport.call(js, "requestSCOPermissions");
        // The SCO flag is still true here, so it is the already-granted permissions that stop a
        // new request.
        assertSame(before, shadowOf(a).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
