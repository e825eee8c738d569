/*
 * Feeds URLs to each stack's shouldOverrideUrlLoading through two predicates and checks which
 * links the app handles itself, which intents it starts and which it hands back to the web view. A
 * true result means the app took the link; false means the web view loads it. setUp builds one
 * screen per stack and drains the intents their start-up raised, so AppTestSupport.started in a
 * test returns only intents caused by that test's links. The favicon handling of
 * shouldInterceptRequest is checked alongside.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Predicate;

import app.util.AppUtils;

/** J5: the links a page opens, through shouldOverrideUrlLoading of both stacks' WebViewClients. */
@RunWith(RobolectricTestRunner.class)
public class LinkHandlingTest {
    MainActivity s;
    MainActivityX5 x;
    Predicate<String> sys, tbs;
    List<Predicate<String>> both;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        s = AppTestSupport.system();
        x = AppTestSupport.x5();
        WebView sw = AppTestSupport.web(s);
        com.tencent.smtt.sdk.WebView xw = x.getBinding().x5WebView.getWebView();
        // Each predicate returns shouldOverrideUrlLoading's answer, so go.test(u) is true when
        // that stack intercepts u.
        sys = u -> shadowOf(sw).getWebViewClient().shouldOverrideUrlLoading(sw, u);
        tbs = u -> xw.getWebViewClient().shouldOverrideUrlLoading(xw, u);
        // The empty loop that follows pops every intent that was started while the two screens
        // were built.
        both = List.of(sys, tbs);
        while (AppTestSupport.started() != null) ;
    }

    @Test
    public void linkHandlingBothStacks() {
        for (Predicate<String> go : both) {
            assertTrue(go.test("tel:10086"));
            Intent i = AppTestSupport.started();
            assertEquals(Intent.ACTION_DIAL + " tel:10086", i.getAction() + " " + i.getDataString());
            assertTrue(go.test("sms:10086&body=Hi%20there"));
            i = AppTestSupport.started();
            assertEquals("smsto:10086 Hi there", i.getDataString() + " " + i.getStringExtra("sms_body"));
            // A custom scheme is started as a browsable view intent that carries the URL
            // unchanged.
            assertTrue(go.test("alipays://platformapi/startapp?appId=20000067"));
            i = AppTestSupport.started();
            assertEquals("alipays://platformapi/startapp?appId=20000067", i.getDataString());
            assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
            // The intent: URL is parsed and its selector is removed before starting, so the
            // started intent has none.
            assertTrue(go.test("intent://platformapi/startapp#Intent;scheme=alipays;SEL;component=com.meldatro.h5app.sco/.X;end"));
            assertNull(AppTestSupport.started().getSelector());
            // This scheme is taken but starts nothing, so started() returns null.
            assertTrue(go.test("baiduboxapp://v1/open"));
            assertNull(AppTestSupport.started());
            assertTrue(go.test("sco://method?name=scan"));
            assertEquals("scan方法暂不支持，请更新app", AppTestSupport.toast());
            assertFalse(go.test("https://127.0.0.1:8765/next.html"));
        }
        // From here on, only intents that resolve are started. With no handler for the pay link
        // the method returns false, so the page keeps the link, and started() stays empty.
        shadowOf(AppTestSupport.app()).checkActivities(true); // no app answers a pay link: reported, left to the page
        for (Predicate<String> go : both) {
            assertFalse(go.test("weixin://wap/pay?prepayid=wx1&noncestr=2"));
            assertNull(AppTestSupport.started());
        }
        WebView sw = AppTestSupport.web(s);
        com.tencent.smtt.sdk.WebView xw = x.getBinding().x5WebView.getWebView();
        // Favicon requests are answered with an image/png response whatever their letter case; any
        // other request returns null, so the web view loads it normally.
        assertEquals("image/png", shadowOf(sw).getWebViewClient().shouldInterceptRequest(sw, "http://h/FAVICON.ico").getMimeType());
        assertNull(shadowOf(sw).getWebViewClient().shouldInterceptRequest(sw, "http://h/a.js"));
        assertEquals("image/png", xw.getWebViewClient().shouldInterceptRequest(xw, "http://h/favicon.ico").getMimeType());
        assertNull(xw.getWebViewClient().shouldInterceptRequest(xw, "http://h/a.js"));
    }

    /** sms: number and body; a missing body is empty; a bare "sms:" leaves the number to the SMS app. */
    @Test
    public void smsParsing() {
        String[][] cases = {{"sms:10086", "smsto:10086 "}, {"sms:", "smsto: "},
                {"sms:%2B8613800000000&body=%E4%BD%A0%E5%A5%BD", "smsto:+8613800000000 你好"}};
        for (Predicate<String> go : both) {
            for (String[] c : cases) {
                assertTrue(go.test(c[0]));
                Intent i = AppTestSupport.started();
                assertEquals(Intent.ACTION_SENDTO, i.getAction());
                // A missing body gives "" rather than null, since null would print as "null". The
                // "%2B" and the body's percent escapes are decoded before they reach the intent.
                assertEquals(c[1], i.getDataString() + " " + i.getStringExtra("sms_body"));
            }
        }
    }

    /** sco://method: pop closes the screen when more are open; without a query nothing happens; other names toast. */
    @Test
    public void scoMethodDispatch() {
        // With retryCount at 2, pop finishes the screen; the extra x=1 parameter does not stop the
        // name from matching.
        AppUtils.retryCount = 2;
        assertTrue(tbs.test("sco://method?name=pop&x=1"));
        assertTrue(x.isFinishing());
        // currentActivity is pointed at s before the system stack's pop, which then finishes s.
        AppUtils.currentActivity = s;
        assertTrue(sys.test("sco://method?name=pop"));
        assertTrue(s.isFinishing());
        // With no query, both stacks return true and show no toast.
        assertTrue(sys.test("sco://method") && tbs.test("sco://method"));
        assertNull(AppTestSupport.toast());
        assertTrue(tbs.test("sco://method?name=share"));
        assertEquals("share方法暂不支持，请更新app", AppTestSupport.toast());
    }

    /** Other schemes with "://" are swallowed; http(s) and links without "://" load. */
    @Test
    public void swallowedSchemes() {
        for (Predicate<String> go : both) {
            for (String u : new String[]{"market://details?id=a", "intent://scan/#Intent;end", "snssdk://x"}) {
                assertTrue(u, go.test(u));
            }
            // A "://" inside an https query does not get the link swallowed, and links with no
            // "://" at all load too.
            for (String u : new String[]{"http://127.0.0.1:8765/a", "https://h/b?r=ftp://c", "about:blank", "mailto:a@b.c"}) {
                assertFalse(u, go.test(u));
            }
            assertNull(AppTestSupport.started());
        }
    }
}
