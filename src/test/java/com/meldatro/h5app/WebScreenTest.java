package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.init.PermissionFlags;
import app.util.AppUtils;

/** J3 (web page screen) and J4 (back and exit) in both stacks. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    static final String PAGE = "http://127.0.0.1:8765/orders.html?x=1";

    @Before
    public void setUp() {
        T1.reset();
    }

    /** System stack from a deep link: page loaded, title bar, status-bar fitting, splash hidden, address bar. */
    @Test
    public void webScreenSystem() {
        T1.app().getSharedPreferences("sco_sp", 0).edit().putBoolean("ZSYCAGREEsco", true).commit();
        PermissionFlags.isFirstLaunch = true;
        var c = T1.system(new Intent(Intent.ACTION_VIEW, Uri.parse("sco://open?url=" + Uri.encode(PAGE) + "&title=true&status=true")));
        var b = c.get().getBinding();
        WebView web = T1.web(c.get());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(b.rootLayout.getFitsSystemWindows());
        assertEquals(View.VISIBLE, b.webContainer.getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Orders");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("Orders", b.titleBar.getBinding().titleText.getText().toString());
        assertEquals(View.GONE, b.webContainer.getVisibility());
        assertEquals(View.GONE, b.webView.getBinding().container.getVisibility());
        assertEquals(View.GONE, b.addressContainer.getVisibility());
        PermissionFlags.showAddressBar = true;
        shadowOf(web).getWebViewClient().onLoadResource(web, "http://127.0.0.1:8765/x.js");
        c.pause().resume();
        assertEquals(View.VISIBLE, b.addressContainer.getVisibility());
        assertEquals("当前页地址:" + PAGE, b.addressText.getText().toString());
        b.titleBar.getBinding().iconView.performClick();
        assertEquals("再操作一次返回将退出程序", T1.toast());
    }

    /** X5 stack from the Intent extras. */
    @Test
    public void webScreenX5() {
        var a = T1.x5(new Intent().putExtra("url", PAGE).putExtra("title", true).putExtra("status", true));
        var b = a.getBinding();
        var web = b.x5WebView.getWebView();
        assertEquals(PAGE, shadowOf(T1.web(a)).getLastLoadedUrl());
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
        var s = T1.system(new Intent().putExtra("url", T1.URL).putExtra("title", true)).get();
        var x = T1.x5(new Intent().putExtra("url", T1.URL).putExtra("title", true));
        var sw = T1.web(s);
        var xw = x.getBinding().x5WebView.getWebView();
        View sEmpty = s.getBinding().webView.getBinding().emptyView, xEmpty = x.getBinding().x5WebView.getBinding().emptyView;
        for (String t : new String[]{"网页无法打开", "Webpage not available", "about:blank", "404 Not Found", "HTTP 500",
                "503", "Service down", "Unavailable", "Some error", "Orders", "Servic", "50"}) {
            shadowOf(sw).getWebChromeClient().onReceivedTitle(sw, t);
            xw.getWebChromeClient().onReceivedTitle(xw, t);
            boolean bad = !t.matches("Orders|Servic|50");
            assertEquals(t, bad, T1.text(sEmpty).contains("网页无法打开 | " + t));
            assertEquals(t, bad, T1.text(xEmpty).contains("网页无法打开 | " + t));
            assertEquals(t, !bad, t.equals(s.getBinding().titleBar.getBinding().titleText.getText().toString()));
            assertEquals(t, !bad, t.equals(x.getBinding().titleBar.getBinding().titleText.getText().toString()));
            s.getBinding().webView.refresh();
            x.getBinding().x5WebView.refresh();
        }
        shadowOf(sw).getWebViewClient().onReceivedSslError(sw, null, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://h/"));
        assertTrue(T1.text(sEmpty).contains("网页无法打开 | SSL_EXPIRED"));
        xw.getWebViewClient().onReceivedSslError(xw, null, new com.tencent.smtt.export.external.interfaces.SslError() {
            public SslCertificate getCertificate() { return null; }
            public boolean addError(int e) { return false; }
            public boolean hasError(int e) { return e == SslError.SSL_UNTRUSTED; }
            public int getPrimaryError() { return SslError.SSL_UNTRUSTED; }
            public String getUrl() { return "https://h/"; }
        });
        assertTrue(T1.text(xEmpty).contains("网页无法打开 | SSL_UNTRUSTED"));
        sw.loadUrl("about:blank");
        T1.web(x).loadUrl("about:blank");
        T1.tap(sEmpty, "点击重试");
        T1.tap(xEmpty, "点击重试");
        assertEquals(T1.URL, shadowOf(sw).getLastLoadedUrl());
        assertEquals(T1.URL, shadowOf(T1.web(x)).getLastLoadedUrl());
        System.setProperty("http.proxyHost", "10.9.9.9");
        System.setProperty("http.proxyPort", "8888");
        try {
            s.getBinding().webView.refresh();
            x.getBinding().x5WebView.refresh();
            for (View v : new View[]{sEmpty, xEmpty}) {
                assertTrue(T1.text(v).contains("检测到网络代理,请断开代理后重试 | proxyAddress : 10.9.9.9, port : 8888"));
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** J4: web history back; else finish; on the last screen a second back (or sco://method?name=pop) within 2 s exits. */
    @Test
    public void backAndExitBothStacks() {
        var s = T1.system();
        var x = T1.x5();
        for (WebView w : new WebView[]{T1.web(s), T1.web(x)}) {
            shadowOf(w).pushEntryToHistory(T1.URL);
            shadowOf(w).pushEntryToHistory("http://127.0.0.1:8765/b.html");
        }
        s.onBackPressed();
        x.onBackPressed();
        assertEquals(1, shadowOf(T1.web(s)).getGoBackInvocations());
        assertEquals(1, shadowOf(T1.web(x)).getGoBackInvocations());
        x.onBackPressed(); // two screens open: this one closes
        assertTrue(x.isFinishing());
        AppUtils.retryCount = 1;
        s.onBackPressed();
        assertFalse(s.isFinishing());
        assertEquals("再操作一次返回将退出程序", T1.toast());
        s.getBinding().webView.setLastBackPressTime(System.currentTimeMillis() - 2001);
        assertFalse(T1.exits(s::onBackPressed)); // more than 2 s later: the hint again
        assertTrue(T1.exits(s::onBackPressed));
        assertTrue(s.isFinishing());
        ShadowToast.reset();
        var xw = x.getBinding().x5WebView.getWebView();
        xw.getWebViewClient().shouldOverrideUrlLoading(xw, "sco://method?name=pop");
        assertEquals("再操作一次返回将退出程序", T1.toast());
        assertTrue(T1.exits(x::onBackPressed));
    }
}
