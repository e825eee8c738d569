package com.meldatro.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;
import com.meldatro.h5app.method.BaseParamsJs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.bridge.JsBridge;
import app.util.AppUtils;
import app.util.PrefStore;

/** J7 (page storage) and J8 (cache), through the bridge each stack's web view registers as "android". */
@RunWith(RobolectricTestRunner.class)
public class PageStorageTest {
    SharedPreferences sp;

    @Before
    public void setUp() {
        T1.reset();
        sp = T1.app().getSharedPreferences("sco_sp", 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageStorageSystem() {
        MainActivity a = T1.system(T1.URL, false).get();
        WebView web = T1.web(a);
        BaseParamsJs js = (BaseParamsJs) shadowOf(web).getJavascriptInterface("android");
        js.setSp("{\"token\":\"abc\"}");
        js.setSp("{\"count\":5}");
        assertEquals("abc", sp.getString("tokensco", null));
        assertEquals("5", js.getSp("count"));
        js.cleanSp("token");
        assertEquals("", js.getSp("token"));
        js.setV("20240101");
        idle();
        assertEquals("window.localStorage.setItem('version',20240101);", shadowOf(web).getLastEvaluatedJavascript());
        js.getV();
        idle();
        assertEquals("window.localStorage.getItem('version');", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"20240101\"");
        assertEquals("\"20240101\"", T1.toast());
        js.removeV();
        idle();
        assertEquals("window.localStorage.removeItem('version');", shadowOf(web).getLastEvaluatedJavascript());
        AppUtils.currentActivity = null; // no screen: nothing is read or kept
        assertEquals("", js.getSp("count"));
        js.setSp("{\"count\":6}");
        assertEquals("5", sp.getString("countsco", null));
    }

    @Test
    public void pageStorageX5() {
        MainActivityX5 a = T1.x5();
        WebView web = T1.web(a);
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("android");
        js.setSp("{\"city\":\"杭州\"}");
        assertEquals("杭州", js.getSp("city"));
        assertEquals("杭州", sp.getString("citysco", null));
        js.cleanSp("city");
        assertEquals("", js.getSp("city"));
        js.setV("7");
        idle();
        assertEquals("window.localStorage.setItem('version',7);", shadowOf(web).getLastEvaluatedJavascript());
        js.getV();
        idle();
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"7\"");
        assertEquals("\"7\"", T1.toast());
        js.removeV();
        idle();
        assertEquals("window.localStorage.removeItem('version');", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** J8 in both stacks: size of the external cache as text; cleanCache clears cache and cookies, reloads, toasts. */
    @Test
    public void cacheBothStacks() throws Exception {
        MainActivity s = T1.system(T1.URL, false).get();
        MainActivityX5 x = T1.x5();
        BaseParamsJs sys = (BaseParamsJs) shadowOf(T1.web(s)).getJavascriptInterface("android");
        JsBridge tbs = (JsBridge) shadowOf(T1.web(x)).getJavascriptInterface("android");
        for (int i = 0; i < 2; i++) {
            WebView web = i == 0 ? T1.web(s) : T1.web(x);
            File dir = new File(T1.app().getExternalCacheDir(), "h5");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "a.js"))) {
                out.write(new byte[1536]);
            }
            assertEquals("1.50KB", sys.getCacheSize());
            assertEquals("1.50KB", tbs.getCacheSize());
            CookieManager.getInstance().setCookie(T1.URL, "sid=1");
            sp.edit().putString("h5Versionsco", "9").commit();
            web.loadUrl("about:blank");
            if (i == 0) sys.cleanCache(); else tbs.cleanCache();
            idle();
            assertEquals("清除成功", T1.toast());
            assertFalse(dir.exists());
            assertNull(CookieManager.getInstance().getCookie(T1.URL));
            assertEquals("", sp.getString("h5Versionsco", null));
            assertEquals("0.00B", sys.getCacheSize());
            assertTrue(shadowOf(web).wasClearHistoryCalled());
            assertEquals(T1.URL, shadowOf(web).getLastLoadedUrl());
        }
    }

    /** Every key the pages and the location fixes keep in sco_sp carries the "sco" suffix. */
    @Test
    public void storageKeySuffixes() {
        PrefStore.writeString(T1.app(), "user_city", "Hangzhou");
        PrefStore.writeInt(T1.app(), "n", 3);
        PrefStore.writeString(T1.app(), null, "x");
        assertEquals("Hangzhou", sp.getString("user_citysco", null));
        assertEquals(3, sp.getInt("nsco", 0));
        assertEquals("x", sp.getString("nullsco", null));
        assertEquals("Hangzhou", PrefStore.readString(T1.app(), "user_city", ""));
        assertEquals(3, PrefStore.readInt(T1.app(), "n", 0));
        assertEquals("d", PrefStore.readString(T1.app(), "missing", "d"));
        assertFalse(sp.contains("user_city"));
    }
}
