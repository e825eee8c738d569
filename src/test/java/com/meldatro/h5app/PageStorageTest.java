/*
 * Drives the page-storage and cache calls of both bridges, the system stack's BaseParamsJs and the
 * X5 stack's JsBridge, and reads the results straight from the "sco_sp" preferences, the shadow
 * web view's evaluated scripts and the external cache directory. Both stacks share the version
 * helper, which checks the localStorage scripts the same way for each. The last test calls
 * PrefStore directly to pin down how keys are suffixed.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;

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
    /**
     * Opened with mode 0 (private), so the assertions see the same file the bridge and PrefStore
     * write to.
     */
    SharedPreferences sp;

    @Before
    public void setUp() {
        // Reset runs before the preferences are opened, so every test starts from AppTestSupport's
        // baseline.
        AppTestSupport.reset();
        sp = AppTestSupport.app().getSharedPreferences("sco_sp", 0);
    }

    /** The page's version goes to its localStorage; getV shows what the page holds. */
    static void version(WebView web, Runnable setV, Runnable getV, Runnable removeV) {
        setV.run();
        // Each bridge call is checked by the script the web view last evaluated, so idle runs
        // before every assertion on it.
        AppTestSupport.idle();
        assertEquals("window.localStorage.setItem('version',\"1.0.1\");", shadowOf(web).getLastEvaluatedJavascript());
        getV.run();
        AppTestSupport.idle();
        assertEquals("window.localStorage.getItem('version');", shadowOf(web).getLastEvaluatedJavascript());
        // The test answers the getItem script through its callback with a JSON-quoted value, as
        // evaluateJavascript delivers it; the toast shows that value unchanged, quotes included.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"20240101\"");
        assertEquals("\"20240101\"", AppTestSupport.toast());
        removeV.run();
        AppTestSupport.idle();
        assertEquals("window.localStorage.removeItem('version');", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void pageStorageSystem() {
        WebView web = AppTestSupport.web(AppTestSupport.system());
        BaseParamsJs js = (BaseParamsJs) AppTestSupport.bridge(web);
        js.setSp("{\"token\":\"abc\"}");
        // A second setSp with another key adds to what is stored: token still reads "abc", and the
        // number 5 comes back as the text "5".
        js.setSp("{\"count\":5}");
        assertEquals("abc", sp.getString("tokensco", null));
        assertEquals("5", js.getSp("count"));
        js.cleanSp("token");
        // A cleared key reads as an empty string, not null.
        assertEquals("", js.getSp("token"));
        version(web, () -> js.setV("1.0.1"), js::getV, js::removeV);
        // With no current activity, getSp gives "" and setSp stores nothing, so count stays "5"
        // rather than becoming "6".
        AppUtils.currentActivity = null; // no screen: nothing is read or kept
        assertEquals("", js.getSp("count"));
        js.setSp("{\"count\":6}");
        assertEquals("5", sp.getString("countsco", null));
    }

    @Test
    public void pageStorageX5() {
        WebView web = AppTestSupport.web(AppTestSupport.x5());
        JsBridge js = (JsBridge) AppTestSupport.bridge(web);
        // Non-ASCII text round-trips through the JSON argument, the stored "citysco" key and
        // getSp.
        js.setSp("{\"city\":\"杭州\"}");
        assertEquals("杭州", sp.getString("citysco", null));
        assertEquals("杭州", js.getSp("city"));
        js.cleanSp("city");
        assertEquals("", js.getSp("city"));
        version(web, () -> js.setV("1.0.1"), js::getV, js::removeV);
    }

    /** J8 in both stacks: size of the external cache as text; cleanCache clears cache and cookies, reloads, toasts. */
    @Test
    public void cacheBothStacks() throws Exception {
        // Both bridges measure the same external "h5" directory; the loop index only picks which
        // stack's cleanCache runs.
        WebView[] webs = {AppTestSupport.web(AppTestSupport.system()), AppTestSupport.web(AppTestSupport.x5())};
        BaseParamsJs sys = (BaseParamsJs) AppTestSupport.bridge(webs[0]);
        JsBridge tbs = (JsBridge) AppTestSupport.bridge(webs[1]);
        for (int i = 0; i < 2; i++) {
            File dir = new File(AppTestSupport.app().getExternalCacheDir(), "h5");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "a.js"))) {
                // 1536 bytes is 1536 / 1024 = 1.5 KB, printed with two decimals as "1.50KB" by
                // both stacks.
                out.write(new byte[1536]);
            }
            assertEquals("1.50KB 1.50KB", sys.getCacheSize() + " " + tbs.getCacheSize());
            // The cookie, the stored h5 version and the about:blank load give cleanCache something
            // to undo, and make its reload visible as a change of the last loaded URL.
            CookieManager.getInstance().setCookie(AppTestSupport.URL, "sid=1");
            sp.edit().putString("h5Versionsco", "9").commit();
            webs[i].loadUrl("about:blank");
            if (i == 0) sys.cleanCache(); else tbs.cleanCache();
            AppTestSupport.idle();
            assertEquals("清除成功", AppTestSupport.toast());
            assertFalse(dir.exists());
            assertNull(CookieManager.getInstance().getCookie(AppTestSupport.URL));
            // The stored h5 version is overwritten with an empty string rather than removed.
            assertEquals("", sp.getString("h5Versionsco", null));
            // An empty or missing cache reports "0.00B".
            assertEquals("0.00B", sys.getCacheSize());
            assertTrue(shadowOf(webs[i]).wasClearHistoryCalled());
            assertEquals(AppTestSupport.URL, shadowOf(webs[i]).getLastLoadedUrl());
        }
    }

    /** Every key kept in sco_sp carries the "sco" suffix, a null key too. */
    @Test
    public void storageKeySuffixes() {
        PrefStore.writeString(AppTestSupport.app(), "user_city", "Hangzhou");
        PrefStore.writeInt(AppTestSupport.app(), "n", 3);
        // A null key is concatenated as text, so it is stored under "nullsco".
        PrefStore.writeString(AppTestSupport.app(), null, "x");
        assertEquals("Hangzhou 3 x", sp.getString("user_citysco", null) + " " + sp.getInt("nsco", 0) + " " + sp.getString("nullsco", null));
        assertEquals("Hangzhou", PrefStore.readString(AppTestSupport.app(), "user_city", ""));
        assertEquals(3, PrefStore.readInt(AppTestSupport.app(), "n", 0));
        assertEquals("d", PrefStore.readString(AppTestSupport.app(), "missing", "d"));
        // Only the suffixed key exists; the bare name is never written.
        assertFalse(sp.contains("user_city"));
    }
}
