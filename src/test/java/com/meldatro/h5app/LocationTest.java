/*
 * Checks both bridges' location support against Robolectric's simulated LocationManager, with
 * location permissions granted and GPS enabled. Each simulated fix is delivered after the main
 * looper is advanced past the update interval. The first fix answers a pending page request
 * through an AndroidLocation event, and every fix is stored in the "sco_sp" preferences.
 * getLocation returns the stored fix converted to BD-09 under "res", while getGpsInfo returns a
 * status and the raw "lon,lat". The fault test stacks its faults, so the expected replies also
 * show which check wins.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.meldatro.h5app.method.BaseParamsJs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import app.bridge.JsBridge;
import app.util.AppUtils;
import kotlin.Pair;

/** J9: location updates answer the page and are stored; getLocation / getGpsInfo check and convert. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Shared by fix and the fault test; setUp enables its GPS provider so that fixes are
     * delivered.
     */
    LocationManager lm;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    void fix(double lat, double lon) {
        // Advancing 4 s first, more than the 3 s interval, lets the next simulated location pass
        // through to the app's listener.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS); // updates come every 3 s
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        AppTestSupport.idle();
    }

    /** One stack: the first fix answers the pending request once; each fix is stored; getLocation gives BD-09. */
    void locate(WebView web, Supplier<String> getLocation, Supplier<String> getGpsInfo) throws Exception {
        fix(30.2741, 120.1551);
        String event = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(event, event.startsWith("document.dispatchEvent(new MessageEvent('AndroidLocation', "));
        // The event JSON is cut from the first "{" up to before the last two closing parens. Its
        // data field must hold status 0 with the fix's "lon,lat".
        assertEquals("{\"status\":0,\"location\":\"120.1551,30.2741\"}", new JSONObject(event.substring(event.indexOf('{'), event.lastIndexOf(')') - 1)).getString("data"));
        fix(30.28, 120.16);
        // The second fix leaves the last evaluated script unchanged, so the pending request was
        // answered only once.
        assertEquals(event, shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("30.28", AppTestSupport.app().getSharedPreferences("sco_sp", 0).getString("user_latitudesco", null));
        JSONObject res = new JSONObject(getLocation.get()).getJSONObject("res");
        // gcj02ToBd09 takes and gives (lon, lat), so latitude is compared with getSecond and
        // longitude with getFirst.
        Pair<Double, Double> bd = AppUtils.INSTANCE.gcj02ToBd09(120.16, 30.28);
        // Both sides are cast to float before the 1e-5 comparison.
        assertEquals(bd.getSecond().floatValue(), (float) res.getDouble("latitude"), 1e-5);
        assertEquals(bd.getFirst().floatValue(), (float) res.getDouble("longtitude"), 1e-5);
        assertEquals("{\"status\":0,\"location\":\"120.16,30.28\"}", getGpsInfo.get());
    }

    @Test
    public void locationSystem() throws Exception {
        WebView web = AppTestSupport.web(AppTestSupport.system());
        // The system stack's bridge is a BaseParamsJs and the X5 stack's is a JsBridge; locate
        // only needs their getLocation and getGpsInfo.
        BaseParamsJs js = (BaseParamsJs) AppTestSupport.bridge(web);
        locate(web, js::getLocation, js::getGpsInfo);
    }

    @Test
    public void locationX5() throws Exception {
        WebView web = AppTestSupport.web(AppTestSupport.x5());
        JsBridge js = (JsBridge) AppTestSupport.bridge(web);
        locate(web, js::getLocation, js::getGpsInfo);
    }

    /** getGpsInfo: 1 without network, 2 with GPS off or a permission missing; getLocation toasts why and gives zeros. */
    @Test
    public void gpsInfoStatusCodes() throws Exception {
        BaseParamsJs sys = (BaseParamsJs) AppTestSupport.bridge(AppTestSupport.web(AppTestSupport.system()));
        JsBridge tbs = (JsBridge) AppTestSupport.bridge(AppTestSupport.web(AppTestSupport.x5()));
        ConnectivityManager cm = (ConnectivityManager) AppTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The faults are never undone inside the loop, so case 2 still has the network off and
        // case 3 has both earlier faults. The expected toasts therefore show that the permission
        // check wins over GPS, and GPS wins over network.
        Runnable[] faults = {
                () -> shadowOf(cm).setActiveNetworkInfo(null),
                () -> shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false),
                () -> shadowOf(AppTestSupport.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)};
        String[] status = {"{\"status\":1,\"location\":\"\"}", "{\"status\":2,\"location\":\"\"}", "{\"status\":2,\"location\":\"\"}"};
        String[] toast = {"请开启网络后重试", "请开启GPS功能后重试", "请授予定位权限后重试"};
        for (int i = 0; i < 3; i++) {
            faults[i].run();
            assertArrayEquals(new String[]{status[i], status[i]}, new String[]{sys.getGpsInfo(), tbs.getGpsInfo()});
            for (Supplier<String> get : new Supplier[]{sys::getLocation, tbs::getLocation}) {
                JSONObject res = new JSONObject(get.get()).getJSONObject("res");
                assertEquals(toast[i], AppTestSupport.toast());
                assertEquals(0.0, res.getDouble("latitude") + res.getDouble("longtitude"), 0);
            }
        }
    }

    /** GCJ-02 to BD-09 takes and gives (lon, lat); BD-09 to GCJ-02 takes (lat, lon) and gives [lat, lon]; they undo each other. */
    @Test
    public void coordinateConversions() {
        Pair<Double, Double> bd = AppUtils.INSTANCE.gcj02ToBd09(120.1551, 30.2741);
        // Traced: the GCJ-02 point (120.1551, 30.2741) becomes about (120.161643, 30.280010) in
        // BD-09.
        assertEquals(120.161643, bd.getFirst(), 1e-6);
        assertEquals(30.280010, bd.getSecond(), 1e-6);
        assertArrayEquals(new double[]{30.268069, 120.148587}, AppUtils.bd09ToGcj02(30.2741, 120.1551), 1e-6);
        bd = AppUtils.INSTANCE.gcj02ToBd09(116.397128, 39.916527);
        // Feeding the BD-09 pair back in (lat, lon) order returns the start point within 2e-5
        // rather than exactly.
        assertArrayEquals(new double[]{39.916527, 116.397128}, AppUtils.bd09ToGcj02(bd.getSecond(), bd.getFirst()), 2e-5);
    }
}
