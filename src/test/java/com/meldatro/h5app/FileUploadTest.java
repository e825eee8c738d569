/*
 * Drives a page's file upload on both web stacks by calling the chrome client's onShowFileChooser
 * directly. The test then answers the sheets, permission requests and activity results the app
 * raises, the way a user and the system would. Every upload's answer lands in the shared list got
 * through its add method, so each upload adds exactly one entry in call order, and a null entry
 * marks an upload that ended without a file. Camera uploads need the test to write a JPEG at the
 * path the web view chose before the camera result is delivered. decode then reads back the image
 * the page was given.
 */
package com.meldatro.h5app;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J6: a page's file input, through onShowFileChooser of both stacks' WebChromeClients. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    /**
     * Receives each upload's Uri array in order: index n belongs to the n-th onShowFileChooser
     * call of the test, and a null entry is a cancelled or empty upload.
     */
    final List<Uri[]> got = new ArrayList<>();

    @Before
    public void setUp() {
        // Clears the shared test state so that dialogs, toasts and started activities from an
        // earlier test are not read back here.
        AppTestSupport.reset();
    }

    @Test
    public void fileUploadSystem() throws Exception {
        var a = AppTestSupport.system();
        WebView web = AppTestSupport.web(a);
        var nw = a.getBinding().webView;
        var chrome = shadowOf(web).getWebChromeClient();
        // An image accept type opens the app's own sheet rather than a picker, so the album entry
        // has to be tapped before any activity starts.
        assertTrue(chrome.onShowFileChooser(web, got::add, params("image/*")));
        AppTestSupport.tap("从相册");
        var album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(204, album.requestCode);
        assertEquals("image/*", ((Intent) album.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(album.intent, RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
        assertEquals("content://media/images/7", got.get(0)[0].toString());
        // the camera without permission: asked, denied, the hint's "取消" ends the upload
        chrome.onShowFileChooser(web, got::add, params(""));
        AppTestSupport.tap("拍照");
        var asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The denial is fed straight to the activity's callback, and idle lets the hint dialog
        // post before its text is read.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppTestSupport.idle();
        assertTrue(AppTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前应用缺少相机权限"));
        AppTestSupport.tap("取消");
        assertNull(got.get(1));
        // with permission: the photo, turned by its EXIF orientation, reaches the page
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(web, got::add, params("image/png"));
        AppTestSupport.tap("拍照");
        var camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 203", camera.intent.getAction() + " " + camera.requestCode);
        // The camera result carries no data, so the app reads the file at getCurrentPhotoPath, and
        // the test has to write it there before the result arrives.
        photo(nw.getCurrentPhotoPath(), ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(a).receiveResult(camera.intent, RESULT_OK, null);
        var sent = decode(got.get(2)[0]);
        // Traced: the 40x20 JPEG is halved to 20x10, then the ROTATE_90 tag swaps the sides to
        // 10x20.
        assertEquals("10x20", sent.getWidth() + "x" + sent.getHeight()); // 40x20, halved, turned
        // a second photo drops the first file, then takes a new one
        String first = nw.getCurrentPhotoPath();
        chrome.onShowFileChooser(web, got::add, params("image/*"));
        AppTestSupport.tap("拍照");
        // Tapping the camera again deletes the old photo on the web view's thread. Joining that
        // thread and idling the looper must come before the file check and before the camera
        // request is looked for.
        nw.getThread().join();
        AppTestSupport.idle();
        assertFalse(new File(first).exists());
        assertEquals(203, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertNotEquals(first, nw.getCurrentPhotoPath());
        // the chooser cancelled
        chrome.onShowFileChooser(web, got::add, params("image/*"));
        ShadowDialog.getLatestDialog().cancel();
        AppTestSupport.idle();
        // A size of 4 shows the cancelled sheet answered exactly once, neither zero times nor
        // twice.
        assertEquals(4, got.size());
        assertNull(got.get(3));
        // the album answers OK with no file
        chrome.onShowFileChooser(web, got::add, params("application/pdf"));
        // A non-image type skips the sheet and starts the picker at once, so the next started
        // activity is already there to answer.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, RESULT_OK, null);
        assertNull(got.get(4));
    }

    @Test
    public void fileUploadX5() throws Exception {
        var a = AppTestSupport.x5();
        var web = a.getBinding().x5WebView.getWebView();
        // The X5 callback type is separate from the platform one, so the method reference is typed
        // once here and reused for every upload.
        com.tencent.smtt.sdk.ValueCallback<Uri[]> cb = got::add;
        // other types go straight to the system chooser
        assertTrue(web.getWebChromeClient().onShowFileChooser(web, cb, x5Params("application/pdf")));
        var pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(204, pick.requestCode);
        assertEquals("application/pdf", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        assertEquals("content://docs/1", got.get(0)[0].toString());
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
        web.getWebChromeClient().onShowFileChooser(web, cb, x5Params("image/*"));
        AppTestSupport.tap("拍照");
        var camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(203, camera.requestCode);
        photo(a.getBinding().x5WebView.getCurrentPhotoPath(), ExifInterface.ORIENTATION_NORMAL);
        shadowOf(a).receiveResult(camera.intent, RESULT_OK, null);
        // With ORIENTATION_NORMAL the full 40-pixel width reaches the page unchanged.
        assertEquals(40, decode(got.get(1)[0]).getWidth());
        // a second photo (after the first is dropped); the camera app cancelled
        web.getWebChromeClient().onShowFileChooser(web, cb, x5Params("image/*"));
        AppTestSupport.tap("拍照");
        a.getBinding().x5WebView.getThread().join();
        AppTestSupport.idle();
        // The camera app answering RESULT_CANCELED still completes the upload, with a null entry.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        assertNull(got.get(2));
        web.getWebChromeClient().onShowFileChooser(web, cb, x5Params("application/pdf"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, RESULT_OK, null); // OK with no file
        assertNull(got.get(3));
    }

    /**
     * Writes a 40x20 JPEG at quality 90 to path, then tags it with the given EXIF orientation; the
     * file must exist before ExifInterface opens it, and saveAttributes rewrites it in place.
     */
    static void photo(String path, int orientation) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** The image behind the app's FileProvider Uri. */
    static Bitmap decode(Uri uri) {
        // The Uri must come from the app's FileProvider under its external_cache root, or the path
        // mapping below would read the wrong file.
        assertEquals("com.meldatro.h5app.sco.fileProvider", uri.getAuthority());
        assertEquals("external_cache", uri.getPathSegments().get(0));
        // substring(16) drops "/external_cache/", which is 16 characters long, so
        // "/external_cache/a.jpg" becomes a.jpg under the app's external cache directory.
        return BitmapFactory.decodeFile(new File(AppTestSupport.app().getExternalCacheDir(), uri.getPath().substring(16)).getPath());
    }

    /**
     * A fixed platform FileChooserParams whose only varying answer is its single accept type; the
     * mode is always MODE_OPEN and capture is off.
     */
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

    /**
     * The same params for the X5 stack, whose FileChooserParams is a different class from the
     * platform's.
     */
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
