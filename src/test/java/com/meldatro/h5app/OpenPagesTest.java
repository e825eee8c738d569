/*
 * Checks the bridge's page-opening and page-closing methods on both web stacks. Each push-style
 * call starts the same activity class as the caller, with the URL in "url"; the variant is carried
 * only by the "title" and "status" extras. A screen built from such an intent loads that URL.
 * Closing depends on AppUtils.retryCount and the web history: popPage goes back while there is
 * history, pop finishes the screen, and on the last screen both only warn with a toast.
 */
package com.meldatro.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meldatro.h5app.view.Title;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.util.AppUtils;

/** J12: push, pushNormal, pushNoStatus, openPageWithNav open a new web page screen; pop, popPage close or go back. */
@RunWith(RobolectricTestRunner.class)
public class OpenPagesTest {

    /**
     * Renders the three extras as one string so a single assert checks them all; a missing extra
     * prints as null.
     */
    static String extras(Intent i) {
        Bundle b = i.getExtras();
        return b.getString("url") + " title=" + b.get("title") + " status=" + b.get("status");
    }

    @Test
    public void openAndCloseBothStacks() throws Exception {
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            // retryCount is zeroed before this stack's two screens are built.
            AppUtils.retryCount = 0;
            Activity first = AppTestSupport.open(stack);
            Object js = AppTestSupport.js(first);
            AppTestSupport.call(js, "push", "http://127.0.0.1:8765/1.html");
            Intent push = AppTestSupport.started();
            assertEquals(stack.getName(), push.getComponent().getClassName());
            // push sets neither title nor status; pushNormal sets status true, pushNoStatus sets
            // status false, and openPageWithNav sets both true.
            assertEquals("http://127.0.0.1:8765/1.html title=null status=null", extras(push));
            AppTestSupport.call(js, "pushNormal", "http://127.0.0.1:8765/2.html");
            assertEquals("http://127.0.0.1:8765/2.html title=null status=true", extras(AppTestSupport.started()));
            AppTestSupport.call(js, "pushNoStatus", "http://127.0.0.1:8765/3.html");
            assertEquals("http://127.0.0.1:8765/3.html title=null status=false", extras(AppTestSupport.started()));
            AppTestSupport.call(js, "openPageWithNav", "http://127.0.0.1:8765/4.html");
            Intent nav = AppTestSupport.started();
            assertEquals(stack.getName(), nav.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8765/4.html title=true status=true", extras(nav));

            // Building an activity from the nav intent checks the receiving side: it loads the
            // URL, and with title=true the Title view is visible.
            Activity second = Robolectric.buildActivity(stack, nav).setup().get();
            ShadowWebView web = shadowOf(AppTestSupport.web(second));
            assertEquals("http://127.0.0.1:8765/4.html", web.getLastLoadedUrl());
            assertEquals(View.VISIBLE, AppStart.find(second.getWindow().getDecorView(), Title.class).getVisibility());
            // Two history entries give popPage somewhere to go back to, so it calls goBack once
            // and leaves the screen open.
            web.pushEntryToHistory("http://127.0.0.1:8765/4.html");
            web.pushEntryToHistory("http://127.0.0.1:8765/5.html");
            AppTestSupport.call(AppTestSupport.js(second), "popPage");
            assertEquals(1, web.getGoBackInvocations());
            assertFalse(second.isFinishing());
            AppTestSupport.call(AppTestSupport.js(second), "pop");
            assertTrue(second.isFinishing());
        }
    }

    /** On the last screen pop and popPage warn that one more back exits; popPage with no history closes a screen above. */
    @Test
    public void lastScreenAndNoHistory() throws Exception {
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            for (String method : new String[]{"pop", "popPage"}) {
                // Reset for each method so that one run's count and toast do not leak into the
                // next.
                AppUtils.retryCount = 0;
                ShadowToast.reset();
                Activity a = AppTestSupport.open(stack);
                AppTestSupport.call(AppTestSupport.js(a), method);
                assertEquals("再操作一次返回将退出程序", AppTestSupport.toast());
                assertFalse(a.isFinishing());
            }
            Activity above = AppTestSupport.open(stack);
            AppUtils.retryCount = 2;
            AppTestSupport.call(AppTestSupport.js(above), "popPage");
            // The finished screen is looked up through AppUtils.currentActivity, not through
            // above.
            assertTrue(AppUtils.currentActivity.isFinishing());
        }
    }
}
