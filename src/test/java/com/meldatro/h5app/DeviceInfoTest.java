/*
 * Loops over both web stacks and calls each bridge as the page would, checking the status bar
 * height, the version name, the header colour and the mtest reply. The results are read back from
 * the resources, the binding's root layout and the last script the WebView evaluated.
 */
package com.meldatro.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: status bar height, app version, header colour and the mtest event, as the page asks for them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceInfoBothStacks() throws Exception {
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            Activity a = AppTestSupport.open(stack);
            Object js = AppTestSupport.js(a);
            // The bridge's answer must equal the framework's own status_bar_height dimension in
            // pixels.
            int id = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = (Integer) AppTestSupport.call(js, "getStatusBarHeight");
            assertTrue(height > 0);
            assertEquals(a.getResources().getDimensionPixelSize(id), height);
            // each bridge has its own name for the version
            assertEquals("1.2.4", AppTestSupport.call(js, stack == MainActivity.class ? "getAppVersionName" : "getAppVersion"));

            AppTestSupport.call(js, "changeHeaderColor", "#3366FF");
            View header = a instanceof MainActivity ? ((MainActivity) a).getBinding().rootLayout
                    : ((MainActivityX5) a).getBinding().rootLayout;
            // "#3366FF" carries no alpha, so it is parsed as fully opaque, 0xFF3366FF.
            assertEquals(0xFF3366FF, ((ColorDrawable) header.getBackground()).getColor());

            AppTestSupport.call(js, "mtest", "{}");
            // The reply is a MessageEvent whose data is the JSON string {"code":200}. It is
            // escaped once inside the JSON and again in the Java literal.
            assertEquals("document.dispatchEvent(new MessageEvent('mtest', {\"data\":\"{\\\"code\\\":200}\"}));",
                    shadowOf(AppTestSupport.web(a)).getLastEvaluatedJavascript());
        }
    }
}
