package com.meldatro.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.WebView;

import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import app.binding.WebActivityBinding;
import app.binding.X5WebActivityBinding;
import app.init.PermissionFlags;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    @Before
    public void setUp() {
        T1.reset();
    }

    /** J3, system stack: URL loaded, title bar with the page title, status-bar fitting, splash hidden, address bar. */
    @Test
    public void webScreenSystem() {
        T1.app().getSharedPreferences("sco_sp", 0).edit().putBoolean("ZSYCAGREEsco", true).commit();
        PermissionFlags.isFirstLaunch = true;
        ActivityController<MainActivity> c = T1.system("http://127.0.0.1:8765/orders.html", true);
        WebActivityBinding b = c.get().getBinding();
        WebView web = T1.web(c.get());
        assertEquals("http://127.0.0.1:8765/orders.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(b.rootLayout.getFitsSystemWindows());
        assertEquals(View.VISIBLE, b.webContainer.getVisibility());
        assertEquals(View.GONE, b.addressContainer.getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Orders");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("Orders", b.titleBar.getBinding().titleText.getText().toString());
        assertEquals(View.GONE, b.webContainer.getVisibility());
        assertEquals(View.GONE, b.webView.getBinding().container.getVisibility());
        PermissionFlags.showAddressBar = true;
        shadowOf(web).getWebViewClient().onLoadResource(web, "http://127.0.0.1:8765/x.js");
        c.pause().resume();
        assertEquals(View.VISIBLE, b.addressContainer.getVisibility());
        assertEquals("当前页地址:http://127.0.0.1:8765/orders.html", b.addressText.getText().toString());
        b.titleBar.getBinding().iconView.performClick();
        assertTrue(c.get().isFinishing());
    }

    /** J3, X5 stack, from a deep link. */
    @Test
    public void webScreenX5DeepLink() {
        Uri link = Uri.parse("sco://open?url=" + Uri.encode("http://127.0.0.1:8765/b.html?x=1") + "&title=true&status=true");
        MainActivityX5 a = T1.x5(new Intent(Intent.ACTION_VIEW, link));
        X5WebActivityBinding b = a.getBinding();
        com.tencent.smtt.sdk.WebView web = b.x5WebView.getWebView();
        assertEquals("http://127.0.0.1:8765/b.html?x=1", shadowOf(T1.web(a)).getLastLoadedUrl());
        assertTrue(b.rootLayout.getFitsSystemWindows());
        web.getWebChromeClient().onReceivedTitle(web, "Bills");
        web.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("Bills", b.titleBar.getBinding().titleText.getText().toString());
        assertEquals(View.GONE, b.webContainer.getVisibility());
        assertEquals(View.GONE, b.x5WebView.getBinding().frameLayout.getVisibility());
    }

    /** A bad title, an SSL error and a proxy show the error view in both stacks; its retry loads the page again. */
    @Test
    public void errorViewsBothStacks() {
        String[] bad = {"网页无法打开", "Webpage not available", "about:blank", "404 Not Found", "HTTP 500", "503",
                "Service down", "Unavailable", "Some error"};
        MainActivity s = T1.system(T1.URL, true).get();
        WebView sw = T1.web(s);
        MainActivityX5 x = T1.x5(new Intent().putExtra("url", T1.URL).putExtra("title", true));
        com.tencent.smtt.sdk.WebView xw = x.getBinding().x5WebView.getWebView();
        View sEmpty = s.getBinding().webView.getBinding().emptyView;
        View xEmpty = x.getBinding().x5WebView.getBinding().emptyView;
        for (String t : bad) {
            shadowOf(sw).getWebChromeClient().onReceivedTitle(sw, t);
            xw.getWebChromeClient().onReceivedTitle(xw, t);
            assertTrue(t, T1.text(sEmpty).contains("网页无法打开 | " + t));
            assertTrue(t, T1.text(xEmpty).contains("网页无法打开 | " + t));
            s.getBinding().webView.refresh();
            x.getBinding().x5WebView.refresh();
        }
        for (String t : new String[]{"Orders", "Servic", "50"}) {
            shadowOf(sw).getWebChromeClient().onReceivedTitle(sw, t);
            xw.getWebChromeClient().onReceivedTitle(xw, t);
            assertEquals(t, s.getBinding().titleBar.getBinding().titleText.getText().toString());
            assertEquals(t, x.getBinding().titleBar.getBinding().titleText.getText().toString());
        }
        shadowOf(sw).getWebViewClient().onReceivedSslError(sw, null, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://h/"));
        assertTrue(T1.text(sEmpty).contains("网页无法打开 | SSL_EXPIRED"));
        xw.getWebViewClient().onReceivedSslError(xw, (SslErrorHandler) null, new com.tencent.smtt.export.external.interfaces.SslError() {
            public SslCertificate getCertificate() { return null; }
            public boolean addError(int e) { return false; }
            public boolean hasError(int e) { return e == SslError.SSL_UNTRUSTED; }
            public int getPrimaryError() { return SslError.SSL_UNTRUSTED; }
            public String getUrl() { return "https://h/"; }
        });
        assertTrue(T1.text(xEmpty).contains("网页无法打开 | SSL_UNTRUSTED"));
        sw.loadUrl("about:blank");
        T1.web(x).loadUrl("about:blank");
        T1.retry(sEmpty);
        T1.retry(xEmpty);
        assertEquals(T1.URL, shadowOf(sw).getLastLoadedUrl());
        assertEquals(T1.URL, shadowOf(T1.web(x)).getLastLoadedUrl());
        System.setProperty("http.proxyHost", "10.9.9.9");
        System.setProperty("http.proxyPort", "8888");
        try {
            s.getBinding().webView.refresh();
            x.getBinding().x5WebView.refresh();
            assertTrue(T1.text(sEmpty).contains("检测到网络代理,请断开代理后重试 | proxyAddress : 10.9.9.9, port : 8888"));
            assertTrue(T1.text(xEmpty).contains("检测到网络代理,请断开代理后重试 | proxyAddress : 10.9.9.9, port : 8888"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** J4: web history back; else finish; on the last screen a second back (or sco://method?name=pop) within 2 s exits. */
    @Test
    public void backAndExitBothStacks() {
        MainActivity s = T1.system(T1.URL, false).get();
        WebView sw = T1.web(s);
        sw.loadUrl("http://127.0.0.1:8765/b.html");
        s.onBackPressed();
        assertEquals(1, shadowOf(sw).getGoBackInvocations());
        s.onBackPressed();
        assertFalse(s.isFinishing());
        assertEquals("再操作一次返回将退出程序", T1.toast());
        assertTrue(exits(s::onBackPressed));
        assertTrue(s.isFinishing());

        MainActivityX5 x = T1.x5();
        com.tencent.smtt.sdk.WebView xw = x.getBinding().x5WebView.getWebView();
        x.onBackPressed(); // two screens open: this one closes
        assertTrue(x.isFinishing());
        AppUtils.retryCount = 1;
        xw.getWebViewClient().shouldOverrideUrlLoading(xw, "sco://method?name=pop");
        assertEquals("再操作一次返回将退出程序", T1.toast());
        x.getBinding().x5WebView.setLastBackPressTime(System.currentTimeMillis() - 2001);
        ShadowToast.reset();
        x.onBackPressed();
        assertEquals("再操作一次返回将退出程序", T1.toast());
        assertTrue(exits(x::onBackPressed));
    }

    /** Runs the block with System.exit turned into an exception; true if it tried to exit. */
    static boolean exits(Runnable block) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            block.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
