/*
 * Calls the share calls of the page bridge on both stacks and reads the intents they start.
 * Without the WeChat package, shareToWeChat only toasts, shareSMS starts an SMSTO intent with the
 * body and copyToPasteboard fills the clipboard. Once com.tencent.mm is installed, share and
 * shareToWeChat start WeChat with title, description, URL, scene 0 and a thumbnail 150 pixels
 * wide. NATIVE graphics mode gives bitmaps real pixels, so thumbnail colours can be compared.
 */
package com.meldatro.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J11: share / shareToWeChat to a WeChat chat, shareSMS, copyToPasteboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * share receives this JSON with "description" renamed to "desc" yet must produce the same
     * description extra.
     */
    static final String PAGE = "{\"title\":\"Orders\",\"description\":\"Your orders\",\"url\":\"http://127.0.0.1:8765/o.html\"}";

    /** The thumbnail WeChat was handed. */
    static Bitmap thumb(Intent wx) {
        byte[] png = wx.getByteArrayExtra("_wxobject_thumbdata");
        // The thumbnail arrives as encoded image bytes in the extra and is decoded to check its
        // size and pixels.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void shareBothStacks() throws Exception {
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            Activity a = AppTestSupport.open(stack);
            Object js = AppTestSupport.js(a);
            AppTestSupport.call(js, "shareToWeChat", PAGE);
            assertEquals("您还没有安装微信", AppTestSupport.toast());
            // No activity was started, so nothing was handed to WeChat.
            assertNull(AppTestSupport.started());

            AppTestSupport.call(js, "shareSMS", "{\"message\":\"See you\",\"phoneNumber\":\"10086\"}");
            Intent sms = AppTestSupport.started();
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:10086", sms.getDataString());
            assertEquals("See you", sms.getStringExtra("sms_body"));

            AppTestSupport.call(js, "copyToPasteboard", "order 42");
            assertEquals("order 42", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", AppTestSupport.toast());
        }
        AppTestSupport.install("com.tencent.mm");
        for (Class<? extends Activity> stack : AppTestSupport.STACKS) {
            Object js = AppTestSupport.js(AppTestSupport.open(stack));
            for (String method : new String[]{"shareToWeChat", "share"}) {
                AppTestSupport.call(js, method, method.equals("share") ? PAGE.replace("description", "desc") : PAGE);
                // The same toast comes first for both method names before WeChat is started.
                assertEquals("正在分享...", AppTestSupport.toast());
                Intent wx = AppTestSupport.started();
                assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
                assertEquals("Orders", wx.getStringExtra("_wxobject_title"));
                assertEquals("Your orders", wx.getStringExtra("_wxobject_description"));
                assertEquals("http://127.0.0.1:8765/o.html", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
                // Scene 0 is the chat scene named in the class comment.
                assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
                assertEquals(150, thumb(wx).getWidth());
            }
            AppTestSupport.call(js, "shareToWeChat", "{\"title\":\"Orders\",\"url\":\"http://127.0.0.1:8765/o.html\"}");
            // A missing description gives one failure toast and text that is not JSON gives
            // another; neither starts an activity.
            assertEquals("分享参数缺失，分享失败", AppTestSupport.toast());
            AppTestSupport.call(js, "shareToWeChat", "not json");
            assertEquals("分享出错", AppTestSupport.toast());
            assertNull(AppTestSupport.started());
        }
    }

    /** The thumbnail is the page's image when it loads, else the app's share icon. */
    @Test
    public void thumbnailFromImageOrIcon() throws Exception {
        AppTestSupport.install("com.tencent.mm");
        // A 40x40 solid red PNG is served for the first image request and a 404 for the second, in
        // queue order.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        try {
            Object js = AppTestSupport.js(AppTestSupport.open(AppTestSupport.STACKS.get(0)));
            AppTestSupport.call(js, "shareToWeChat", PAGE);
            // Pixel (75, 75) is the centre of the 150-pixel thumbnail; without an imageUrl it
            // comes from the share icon, so it is not red.
            int icon = thumb(AppTestSupport.started()).getPixel(75, 75);
            assertNotEquals(Color.RED, icon);
            AppTestSupport.call(js, "shareToWeChat", PAGE.replace("}", ",\"imageUrl\":\"" + server.url("/red.png") + "\"}"));
            // The image is fetched over the network, so the test settles before reading the
            // started intent.
            AppStart.settle();
            // The 40-pixel image is scaled up to 150, so its centre is still red.
            assertEquals(Color.RED, thumb(AppTestSupport.started()).getPixel(75, 75));
            AppTestSupport.call(js, "shareToWeChat", PAGE.replace("}", ",\"imageUrl\":\"" + server.url("/gone.png") + "\"}"));
            AppStart.settle();
            // A 404 for the image falls back to the same icon, so the centre pixel matches the
            // first share.
            assertEquals(icon, thumb(AppTestSupport.started()).getPixel(75, 75));
        } finally {
            server.shutdown();
        }
    }
}
