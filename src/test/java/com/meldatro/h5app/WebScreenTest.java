/*
 * Tests the web screens of both stacks by calling their chrome and view clients directly and
 * checking bindings, shadow web views and toasts. It covers the start parameters from a deep link
 * or from extras, the title and loading views, and the error view for error titles, SSL errors and
 * a system proxy. It also covers camera access limited to AppTestSupport.URL, and back handling:
 * history first, then closing the screen, then a double back that exits. Each test resets shared
 * state first; error checks read the empty view's text as AppTestSupport.text joins it.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meldatro.h5app.webview.FileWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.init.PermissionFlags;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J3 (web page screen) and J4 (back and exit) in both stacks. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    /**
     * The query string shows that the URL reaches the web view unchanged.
     */
    static final String PAGE = "http://127.0.0.1:8765/orders.html?x=1";

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** System stack from a deep link: page loaded, title bar, status-bar fitting, splash hidden, address bar. */
    @Test
    public void webScreenSystem() {
        // The stored agreement and the first-launch flag are set before the screen is built, so
        // its start-up reads them.
        AppTestSupport.app().getSharedPreferences("sco_sp", 0).edit().putBoolean("ZSYCAGREEsco", true).commit();
        PermissionFlags.isFirstLaunch = true;
        // Uri.encode escapes the page's ":", "/", "?" and "=", so its own query stays inside the
        // url parameter and the loaded URL equals PAGE exactly.
        var c = AppTestSupport.system(new Intent(Intent.ACTION_VIEW, Uri.parse("sco://open?url=" + Uri.encode(PAGE) + "&title=true&status=true")));
        var b = c.get().getBinding();
        WebView web = AppTestSupport.web(c.get());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // status=true makes the root layout fit the system windows.
        assertTrue(b.rootLayout.getFitsSystemWindows());
        // The loading cover stays visible until progress reaches 100, then it and the inner
        // container are hidden.
        assertEquals(View.VISIBLE, b.webContainer.getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Orders");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("Orders", b.titleBar.getBinding().titleText.getText().toString());
        assertEquals(View.GONE, b.webContainer.getVisibility());
        assertEquals(View.GONE, b.webView.getBinding().container.getVisibility());
        // The address bar stays hidden until showAddressBar is set, a resource loads and the
        // screen resumes.
        assertEquals(View.GONE, b.addressContainer.getVisibility());
        PermissionFlags.showAddressBar = true;
        shadowOf(web).getWebViewClient().onLoadResource(web, "http://127.0.0.1:8765/x.js");
        c.pause().resume();
        assertEquals(View.VISIBLE, b.addressContainer.getVisibility());
        assertEquals("当前页地址:" + PAGE, b.addressText.getText().toString());
        b.titleBar.getBinding().iconView.performClick();
        // On the only screen, the title bar's icon acts as back and shows the exit hint.
        assertEquals("再操作一次返回将退出程序", AppTestSupport.toast());
    }

    /** X5 stack from the Intent extras. */
    @Test
    public void webScreenX5() {
        var a = AppTestSupport.x5(new Intent().putExtra("url", PAGE).putExtra("title", true).putExtra("status", true));
        var b = a.getBinding();
        var web = b.x5WebView.getWebView();
        // The X5 stack reads the same url, title and status settings from Intent extras.
        assertEquals(PAGE, shadowOf(AppTestSupport.web(a)).getLastLoadedUrl());
        assertTrue(b.rootLayout.getFitsSystemWindows());
        web.getWebChromeClient().onReceivedTitle(web, "Bills");
        web.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("Bills", b.titleBar.getBinding().titleText.getText().toString());
        assertEquals(View.GONE, b.webContainer.getVisibility());
        assertEquals(View.GONE, b.x5WebView.getBinding().frameLayout.getVisibility());
    }

    /** Error titles, an SSL error and a proxy show the error view in both stacks; its retry loads the page again. */
    @Test
    public void errorViewsBothStacks() {
        var s = AppTestSupport.system(new Intent().putExtra("url", AppTestSupport.URL).putExtra("title", true)).get();
        var x = AppTestSupport.x5(new Intent().putExtra("url", AppTestSupport.URL).putExtra("title", true));
        var sw = AppTestSupport.web(s);
        var xw = x.getBinding().x5WebView.getWebView();
        View sEmpty = s.getBinding().webView.getBinding().emptyView, xEmpty = x.getBinding().x5WebView.getBinding().emptyView;
        for (String t : new String[]{"网页无法打开", "Webpage not available", "about:blank", "404 Not Found", "HTTP 500",
                "503", "Service Unavailable", "Some error", "Orders", "Customer Service", "Top 500 stores", "Error codes"}) {
            shadowOf(sw).getWebChromeClient().onReceivedTitle(sw, t);
            xw.getWebChromeClient().onReceivedTitle(xw, t);
            // Titles that only contain "500" or "Error" inside ordinary words are not errors,
            // while "HTTP 500", "503" and "Some error" are.
            boolean bad = !t.matches("Orders|Customer Service|Top 500 stores|Error codes");
            // An error title shows the error view, with the title after its heading.
            assertEquals(t, bad, AppTestSupport.text(sEmpty).contains("网页无法打开 | " + t));
            assertEquals(t, bad, AppTestSupport.text(xEmpty).contains("网页无法打开 | " + t));
            // Only ordinary titles reach the title bar.
            assertEquals(t, !bad, t.equals(s.getBinding().titleBar.getBinding().titleText.getText().toString()));
            assertEquals(t, !bad, t.equals(x.getBinding().titleBar.getBinding().titleText.getText().toString()));
            // A refresh after each title puts both screens back to the normal view before the next
            // one.
            s.getBinding().webView.refresh();
            x.getBinding().x5WebView.refresh();
        }
        shadowOf(sw).getWebViewClient().onReceivedSslError(sw, null, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://h/"));
        // The error text names the SSL error by its constant name.
        assertTrue(AppTestSupport.text(sEmpty).contains("网页无法打开 | SSL_EXPIRED"));
        xw.getWebViewClient().onReceivedSslError(xw, null, new com.tencent.smtt.export.external.interfaces.SslError() {
            public SslCertificate getCertificate() { return null; }
            public boolean addError(int e) { return false; }
            // The X5 SslError has no public constructor, so the test builds one whose primary
            // error is SSL_UNTRUSTED.
            public boolean hasError(int e) { return e == SslError.SSL_UNTRUSTED; }
            public int getPrimaryError() { return SslError.SSL_UNTRUSTED; }
            public String getUrl() { return "https://h/"; }
        });
        assertTrue(AppTestSupport.text(xEmpty).contains("网页无法打开 | SSL_UNTRUSTED"));
        // Loading about:blank first makes the retry's reload of URL visible as the last loaded
        // URL.
        sw.loadUrl("about:blank");
        AppTestSupport.web(x).loadUrl("about:blank");
        AppTestSupport.tap(sEmpty, "点击重试");
        AppTestSupport.tap(xEmpty, "点击重试");
        assertEquals(AppTestSupport.URL, shadowOf(sw).getLastLoadedUrl());
        assertEquals(AppTestSupport.URL, shadowOf(AppTestSupport.web(x)).getLastLoadedUrl());
        // The proxy is set through system properties and detected on refresh, with its host and
        // port in the error text.
        System.setProperty("http.proxyHost", "10.9.9.9");
        System.setProperty("http.proxyPort", "8888");
        try {
            s.getBinding().webView.refresh();
            x.getBinding().x5WebView.refresh();
            for (View v : new View[]{sEmpty, xEmpty}) {
                assertTrue(AppTestSupport.text(v).contains("检测到网络代理,请断开代理后重试 | proxyAddress : 10.9.9.9, port : 8888"));
            }
        } finally {
            // The properties are cleared in finally so later tests do not see a proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** A page's camera / microphone request: granted to the app's server only, in both stacks and the file preview. */
    @Test
    public void pagePermissionsOnlyForTheServer() {
        var s = AppTestSupport.system();
        // The file-preview web view is built on the system activity and has its own chrome client.
        WebView sw = AppTestSupport.web(s), fw = new FileWebView(s).getBinding().webView;
        var xw = AppTestSupport.x5().getBinding().x5WebView.getWebView();
        // For each origin, three camera requests are sent, from the system view, the file view and
        // the X5 view.
        for (String origin : new String[]{AppTestSupport.URL, "https://other.example/"}) {
            List<String> got = new ArrayList<>();
            String[] cam = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            for (WebView w : new WebView[]{sw, fw}) {
                shadowOf(w).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                    public Uri getOrigin() { return Uri.parse(origin); }
                    public String[] getResources() { return cam; }
                    public void grant(String[] r) { got.add("grant"); }
                    public void deny() { got.add("deny"); }
                });
            }
            xw.getWebChromeClient().onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return cam; }
                public void grant(String[] r) { got.add("grant"); }
                public void deny() { got.add("deny"); }
            });
            // All three are granted for AppTestSupport.URL and all three denied for any other
            // origin.
            assertEquals(Collections.nCopies(3, origin.equals(AppTestSupport.URL) ? "grant" : "deny"), got);
        }
        WebSettings ws = sw.getSettings();
        // File URLs may not read other files or other origins, and mixed content uses
        // compatibility mode in both system views.
        assertFalse(ws.getAllowFileAccessFromFileURLs() || ws.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ws.getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, fw.getSettings().getMixedContentMode());
    }

    /** J4: web history back; else finish; on the last screen a second back (or sco://method?name=pop) within 2 s exits. */
    @Test
    public void backAndExitBothStacks() {
        var s = AppTestSupport.system();
        var x = AppTestSupport.x5();
        for (WebView w : new WebView[]{AppTestSupport.web(s), AppTestSupport.web(x)}) {
            // Two history entries let goBack run once on each stack.
            shadowOf(w).pushEntryToHistory(AppTestSupport.URL);
            shadowOf(w).pushEntryToHistory("http://127.0.0.1:8765/b.html");
        }
        s.onBackPressed();
        x.onBackPressed();
        // With history present, back moves back in the page instead of closing the screen.
        assertEquals(1, shadowOf(AppTestSupport.web(s)).getGoBackInvocations());
        assertEquals(1, shadowOf(AppTestSupport.web(x)).getGoBackInvocations());
        x.onBackPressed(); // two screens open: this one closes
        assertTrue(x.isFinishing());
        AppUtils.retryCount = 1;
        s.onBackPressed();
        // On the last screen the first back does not finish the activity; it only shows the hint.
        assertFalse(s.isFinishing());
        assertEquals("再操作一次返回将退出程序", AppTestSupport.toast());
        // Putting the last press 2001 ms in the past, just over the 2-second window, makes the
        // next back show the hint again instead of exiting.
        s.getBinding().webView.setLastBackPressTime(System.currentTimeMillis() - 2001);
        assertFalse(AppTestSupport.exits(s::onBackPressed)); // more than 2 s later: the hint again
        // This press comes straight after the one before it, within 2 seconds, so the app exits.
        assertTrue(AppTestSupport.exits(s::onBackPressed));
        assertTrue(s.isFinishing());
        ShadowToast.reset();
        var xw = x.getBinding().x5WebView.getWebView();
        // The "pop" method URL is handled like a back press: it shows the hint, so the next back
        // exits.
        xw.getWebViewClient().shouldOverrideUrlLoading(xw, "sco://method?name=pop");
        assertEquals("再操作一次返回将退出程序", AppTestSupport.toast());
        assertTrue(AppTestSupport.exits(x::onBackPressed));
    }
}
