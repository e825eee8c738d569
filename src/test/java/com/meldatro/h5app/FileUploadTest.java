package com.meldatro.h5app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;
import com.meldatro.h5app.webview.NormalWebView;
import com.meldatro.h5app.webview.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J6: a page's file input, through onShowFileChooser of both stacks' WebChromeClients. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    final List<Uri[]> got = new ArrayList<>();

    @Before
    public void setUp() {
        T1.reset();
    }

    @Test
    public void fileUploadSystem() throws Exception {
        MainActivity a = T1.system(T1.URL, false).get();
        WebView web = T1.web(a);
        NormalWebView nw = a.getBinding().webView;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // album
        assertTrue(chrome.onShowFileChooser(web, got::add, params("image/*")));
        T1.tap("从相册");
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(204, album.requestCode);
        assertEquals("image/*", ((Intent) album.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
        assertEquals("content://media/images/7", got.get(0)[0].toString());
        // camera without permission: asked, denied, the hint's "取消" ends the upload
        chrome.onShowFileChooser(web, got::add, params(""));
        T1.tap("拍照");
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(T1.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前应用缺少相机权限"));
        T1.tap("取消");
        assertEquals(null, got.get(1));
        // camera with permission: the photo, rotated by its EXIF orientation, reaches the page
        shadowOf(T1.app()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(web, got::add, params("image/png"));
        T1.tap("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(203, camera.requestCode);
        photo(nw.getCurrentPhotoPath(), ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Bitmap sent = decode(got.get(2)[0]);
        assertEquals(10, sent.getWidth());
        assertEquals(20, sent.getHeight());
        // a second photo drops the first file, then takes a new one
        String first = nw.getCurrentPhotoPath();
        chrome.onShowFileChooser(web, got::add, params("image/*"));
        T1.tap("拍照");
        nw.getThread().join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(first).exists());
        assertEquals(203, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertNotEquals(first, nw.getCurrentPhotoPath());
        // the chooser cancelled
        chrome.onShowFileChooser(web, got::add, params("image/*"));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, got.size());
        assertEquals(null, got.get(3));
    }

    @Test
    public void fileUploadX5() throws Exception {
        MainActivityX5 a = T1.x5();
        com.tencent.smtt.sdk.WebView web = a.getBinding().x5WebView.getWebView();
        X5WebView xw = a.getBinding().x5WebView;
        com.tencent.smtt.sdk.ValueCallback<Uri[]> cb = got::add;
        // any other type goes straight to the system chooser
        assertTrue(web.getWebChromeClient().onShowFileChooser(web, cb, x5Params("application/pdf")));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(204, pick.requestCode);
        assertEquals("application/pdf", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        assertEquals("content://docs/1", got.get(0)[0].toString());
        shadowOf(T1.app()).grantPermissions(Manifest.permission.CAMERA);
        web.getWebChromeClient().onShowFileChooser(web, cb, x5Params("image/*"));
        T1.tap("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(203, camera.requestCode);
        photo(xw.getCurrentPhotoPath(), ExifInterface.ORIENTATION_NORMAL);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(40, decode(got.get(1)[0]).getWidth());
        // the camera app cancelled
        web.getWebChromeClient().onShowFileChooser(web, cb, x5Params("image/*"));
        T1.tap("拍照");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, got.get(2));
    }

    static void photo(String path, int orientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** The image behind the app's FileProvider Uri. */
    static Bitmap decode(Uri uri) {
        assertEquals("com.meldatro.h5app.sco.fileProvider", uri.getAuthority());
        assertEquals("external_cache", uri.getPathSegments().get(0));
        return BitmapFactory.decodeFile(new File(T1.app().getExternalCacheDir(), uri.getPath().substring(16)).getPath());
    }

    static WebChromeClient.FileChooserParams params(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }

    static com.tencent.smtt.sdk.WebChromeClient.FileChooserParams x5Params(String type) {
        return new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }
}
