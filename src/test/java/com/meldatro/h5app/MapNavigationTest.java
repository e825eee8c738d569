/*
 * Calls the bridge's navigateTo on each web stack and checks the map-app sheet it raises. Nothing
 * is shown until a known map package is installed; after that, only installed apps are listed,
 * plus a cancel entry. Tapping an entry closes the sheet and starts an intent bound to that
 * package, whose query carries the destination and the travel mode in that app's own parameters.
 * One route keeps the page's BD-09 point, and the other two get it converted to GCJ-02.
 */
package com.meldatro.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10: navigateTo({lat,lon,mode}) offers the installed map apps; the choice starts that app's route. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest {
    // BD-09 (39.915, 116.404) is GCJ-02 (39.908657, 116.397627)
    static final double LAT = 39.908657, LON = 116.397627;

    /** Asks for a route, taps the app in the sheet; the route intent, checked to go to that app. */
    static Uri choose(Object js, String mode, String app, String pkg) throws Exception {
        // Each call raises a fresh sheet, so the test can pick a different app for every route.
        AppTestSupport.call(js, "navigateTo", "{\"lat\":\"39.915\",\"lon\":\"116.404\",\"mode\":\"" + mode + "\"}");
        AppTestSupport.tap(app);
        // The sheet must be dismissed once an app is picked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent route = AppTestSupport.started();
        assertEquals(pkg, route.getPackage());
        return route.getData();
    }

    @Test
    public void navigateToBothStacks() throws Exception {
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            // With no map package installed, navigateTo only toasts and shows no sheet; the same
            // happens when lat and lon are missing.
            AppTestSupport.call(AppTestSupport.js(AppTestSupport.open(stack)), "navigateTo", "{\"lat\":\"39.915\",\"lon\":\"116.404\",\"mode\":\"walking\"}");
            assertEquals("请安装地图应用", AppTestSupport.toast());
            assertNull(ShadowDialog.getLatestDialog());
            AppTestSupport.call(AppTestSupport.js(AppTestSupport.open(stack)), "navigateTo", "{\"mode\":\"walking\"}"); // no lat / lon
            assertEquals("请安装地图应用", AppTestSupport.toast());
        }
        // Once these are installed, every stack lists all three in a fixed order.
        AppTestSupport.install("com.tencent.map", "com.autonavi.minimap", "com.baidu.BaiduMap");
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            Object js = AppTestSupport.js(AppTestSupport.open(stack));
            AppTestSupport.call(js, "navigateTo", "{\"lat\":\"39.915\",\"lon\":\"116.404\",\"mode\":\"walking\"}");
            assertEquals("百度地图 | 高德地图 | 腾讯地图 | 取 消", AppTestSupport.dialogTexts());

            Uri baidu = choose(js, "walking", "百度地图", "com.baidu.BaiduMap");
            // This route keeps the page's BD-09 coordinates as given, adds a fixed destination
            // name and passes the mode through.
            assertEquals("latlng:39.915,116.404|name:终点", baidu.getQueryParameter("destination"));
            assertEquals("walking", baidu.getQueryParameter("mode"));

            Uri gaode = choose(js, "walking", "高德地图", "com.autonavi.minimap");
            // These routes get the GCJ-02 point LAT, LON. They are checked to 1e-5 because the
            // values are computed, not copied from the page.
            assertEquals(LAT, Double.parseDouble(gaode.getQueryParameter("dlat")), 1e-5);
            assertEquals(LON, Double.parseDouble(gaode.getQueryParameter("dlon")), 1e-5);
            // For walking, this route's t is 2; installedAppsAndModes covers the other modes.
            assertEquals("2", gaode.getQueryParameter("t"));

            Uri tencent = choose(js, "walking", "腾讯地图", "com.tencent.map");
            String[] to = tencent.getQueryParameter("tocoord").split(",");
            assertEquals(LAT, Double.parseDouble(to[0]), 1e-5);
            assertEquals(LON, Double.parseDouble(to[1]), 1e-5);
            assertEquals("walk", tencent.getQueryParameter("type"));
        }
    }

    /** Only the installed apps are offered; each app gets the mode in its own words, driving when none fits. */
    @Test
    public void installedAppsAndModes() throws Exception {
        // Only one package is installed, so the sheet offers just that app and cancel.
        AppTestSupport.install("com.tencent.map");
        Object js = AppTestSupport.js(AppTestSupport.open(AppTestSupport.STACKS.get(0)));
        AppTestSupport.call(js, "navigateTo", "{\"lat\":\"39.915\",\"lon\":\"116.404\",\"mode\":\"walking\"}");
        assertEquals("腾讯地图 | 取 消", AppTestSupport.dialogTexts());
        AppTestSupport.install("com.baidu.BaiduMap", "com.autonavi.minimap");
        // Columns are the page mode, then the value each of the three routes gets; an unknown mode
        // such as "fly" falls back to driving in each app's words.
        String[][] modes = {{"transit", "transit", "1", "bus"}, {"riding", "riding", "3", "bike"}, {"fly", "driving", "0", "drive"}};
        for (String[] m : modes) {
            // The same bridge object is reused after more packages are installed, so the installed
            // list is read on each call, not when the screen opens.
            assertEquals(m[1], choose(js, m[0], "百度地图", "com.baidu.BaiduMap").getQueryParameter("mode"));
            assertEquals(m[2], choose(js, m[0], "高德地图", "com.autonavi.minimap").getQueryParameter("t"));
            assertEquals(m[3], choose(js, m[0], "腾讯地图", "com.tencent.map").getQueryParameter("type"));
        }
    }
}
