/*
 * Tests the push calls of the page bridge by reading static fields of XGPushManager and
 * XGPushConfig through reflection. On each stack, binding an account replaces the earlier one,
 * removing it leaves the list empty, and resetBadgeNum zeroes three counters: the badge,
 * PermissionFlags.pushMessageCount and the stored "ZSYCPUSHMESSAGEsco" value. unread() sets all
 * three to 7 first, so assertReset shows that each one changed. The other tests cover the reset
 * when the activity starts again and the device registration made by Application.onCreate in the
 * push process only.
 */
package com.meldatro.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import app.init.PermissionFlags;

/** J13: the page binds and clears the push account and resets the badge; foreground and the push process. */
@RunWith(RobolectricTestRunner.class)
public class PushAccountTest {

    /** What the push service holds (its stand-in's state). */
    static Field state(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        // setAccessible is needed to reach private fields; the helpers pass null as the instance,
        // so the fields must be static.
        f.setAccessible(true);
        return f;
    }

    static Object push(Class<?> type, String name) throws Exception {
        return state(type, name).get(null);
    }

    /** Seven unread pushes: the badge, the count and its stored copy. */
    static SharedPreferences unread() throws Exception {
        state(XGPushConfig.class, "badgeNum").set(null, 7);
        PermissionFlags.pushMessageCount = 7;
        SharedPreferences sp = AppTestSupport.app().getSharedPreferences("sco_sp", 0);
        // The stored copy is written under the suffixed key, with commit so it is on disk before
        // the reset runs.
        sp.edit().putInt("ZSYCPUSHMESSAGEsco", 7).commit();
        return sp;
    }

    static void assertReset(SharedPreferences sp) throws Exception {
        assertEquals(0, push(XGPushConfig.class, "badgeNum"));
        assertEquals(0, PermissionFlags.pushMessageCount);
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, sp.getInt("ZSYCPUSHMESSAGEsco", -1));
    }

    @Test
    public void pushAccountBothStacks() throws Exception {
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            Object js = AppTestSupport.js(AppTestSupport.open(stack));
            AppTestSupport.call(js, "addMessagePush", "13800000001");
            assertEquals("[13800000001]", push(XGPushManager.class, "accounts").toString());
            AppTestSupport.call(js, "addMessagePush", "13800000002");
            // The accounts list holds one entry, so binding a second number replaces the first.
            assertEquals("[13800000002]", push(XGPushManager.class, "accounts").toString());
            AppTestSupport.call(js, "removeMessagePush", "13800000002");
            assertEquals("[]", push(XGPushManager.class, "accounts").toString());

            SharedPreferences sp = unread();
            AppTestSupport.call(js, "resetBadgeNum");
            assertReset(sp);
        }
    }

    /** The badge is reset when the app comes back to the foreground, not when it goes to the background. */
    @Test
    public void foregroundResetsBadge() throws Exception {
        PermissionFlags.isFirstLaunch = false;
        // Both static flags are set before setup(), so building the screen reads them; the second
        // keeps the update check out of this test.
        PermissionFlags.skipUpdateCheck = true;
        ActivityController<? extends Activity> c = Robolectric.buildActivity(AppTestSupport.STACKS.get(0),
                new android.content.Intent().putExtra("url", AppTestSupport.URL)).setup();
        SharedPreferences sp = unread();
        c.pause().stop();
        // Pausing and stopping leave the count at 7; going to the background resets nothing.
        assertEquals(7, PermissionFlags.pushMessageCount);
        // Starting the same activity again is enough to reset all three counters.
        c.start();
        assertReset(sp);
    }

    /** In the push service's process the app registers the device with the vendor channels; the main process does not. */
    @Test
    public void pushProcessRegisters() throws Exception {
        // The token is cleared first so the later non-null check can only pass if this test's
        // onCreate set it.
        state(XGPushManager.class, "token").set(null, null);
        AppTestSupport.app().onCreate();
        // In the default main process, onCreate registers nothing.
        assertNull(push(XGPushManager.class, "token"));
        ShadowApplication.setProcessName(AppTestSupport.app().getPackageName() + ":xg_vip_service");
        try {
            AppTestSupport.app().onCreate();
        } finally {
            // The process name is restored in finally so later tests run as the main process even
            // if onCreate throws.
            ShadowApplication.setProcessName(AppTestSupport.app().getPackageName());
        }
        assertNotNull(push(XGPushManager.class, "token"));
        // Copying into a TreeMap sorts the keys, so the string comparison does not depend on the
        // map's own order.
        assertEquals("{mi.appId=xiaomi-push-id, mi.appKey=xiaomi-push-key, oppo.appId=oppo-push-key, oppo.appKey=oppo-push-secret}",
                new TreeMap<>((Map<?, ?>) push(XGPushConfig.class, "vendorKeys")).toString());
        assertEquals(true, push(XGPushConfig.class, "otherPushEnabled"));
    }
}
