/*
 * Tests UpdateManager against a MockWebServer whose responses are queued in the order the code
 * asks for them: the version answer first, then each download. The answer (9, 9) gives a dialog
 * that cannot be cancelled; there a failed download offers a retry, and a successful one saves the
 * APK under ZSYC/apk/<versionNum>.apk and starts an install intent. The answer (9, 8) gives a
 * cancellable dialog that refuses to download while offline and closes after downloading. A
 * version that is not newer deletes the saved APK, and an answer with a status other than 200
 * opens no dialog.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import app.init.PermissionFlags;
import app.popup.UpdateDialog;
import app.util.AppConfig;
import app.util.UpdateManager;
import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16 app update: the version API, the dialog, download, retry, install; the version rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test; it is started and handed to AppTestSupport before any request
     * and shut down after the test.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void serve() throws Exception {
        AppTestSupport.reset();
        server.start();
        AppTestSupport.serve(server);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void version(int versionNum, int forcedVersionNum) {
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"versionNum\":" + versionNum + ",\"forcedVersionNum\":"
                + forcedVersionNum + ",\"content\":\"修复问题\",\"fileUrl\":\"" + server.url("/files/h5app-1.3.0.apk") + "\"}}"));
    }

    @Test
    public void forcedUpdateRetriesAFailedDownloadThenOffersInstall() throws Exception {
        // With the check enabled, setup() of the screen sends the version request by itself.
        PermissionFlags.skipUpdateCheck = false;
        AppConfig.isInitialized = true; // the X5 main screen
        version(9, 9);
        // Queue order: the version answer, a 500 for the first download, then "APK" for the retry.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("APK"));
        Robolectric.buildActivity(MainActivityX5.class, new Intent().putExtra("url", "http://127.0.0.1:1/")).setup();
        AppStart.settle();
        // The first request made is the version API.
        assertEquals("/app/version", server.takeRequest().getPath());
        UpdateDialog dialog = UpdateManager.currentDialog;
        assertFalse(shadowOf(dialog).isCancelable());
        // The forced dialog hides its cancel button and cannot be dismissed.
        assertEquals(View.INVISIBLE, dialog.binding.cancel.getVisibility());
        assertEquals("修复问题", dialog.binding.tvContent.getText().toString());
        dialog.binding.confirm.performClick();
        AppStart.settle();
        assertEquals(View.VISIBLE, dialog.binding.tvRetry.getVisibility());
        assertEquals("更新失败，点击重试", dialog.binding.tvRetry.getText().toString());
        dialog.binding.tvRetry.performClick();
        AppStart.settle();
        assertEquals("已下载 100%", dialog.binding.progressText.getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.binding.install.getVisibility());
        // The downloaded body is written as-is to "9.apk", named after versionNum 9.
        assertEquals("APK", new String(Files.readAllBytes(new File(app.getExternalCacheDir(), "ZSYC/apk/9.apk").toPath())));
        Intent install = AppTestSupport.started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        dialog.binding.install.performClick();
        // The install intent starts as soon as the download completes; tapping install starts it
        // again with the same data.
        assertEquals(install.getData(), AppTestSupport.started().getData());
    }

    @Test
    public void optionalUpdateOfflineToastDownloadAndDismissNotNewerRemovesTheApk() throws Exception {
        MainActivity main = AppTestSupport.system(new Intent().putExtra("url", "http://127.0.0.1:1/")).get();
        // versionNum 9 with forcedVersionNum 8 gives the optional dialog: cancellable, with its
        // cancel button shown.
        version(9, 8);
        server.enqueue(new MockResponse().setBody("APK"));
        UpdateManager.INSTANCE.checkVersion(main);
        AppStart.settle();
        UpdateDialog dialog = UpdateManager.currentDialog;
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.binding.cancel.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline click.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // While offline, the click only toasts; nothing is downloaded.
        dialog.binding.confirm.performClick();
        assertEquals("网络异常，请稍后再试", AppTestSupport.toast());
        shadowOf(cm).setActiveNetworkInfo(online);
        Thread.sleep(250); // past the click debounce
        dialog.binding.confirm.performClick();
        AppStart.settle();
        // After downloading, the optional dialog closes and an install intent with data is
        // started.
        assertFalse(dialog.isShowing());
        assertNotNull(AppTestSupport.started().getData());

        File installed = new File(app.getExternalCacheDir(), "ZSYC/apk/8.apk");
        // An APK for version 8 already exists before the next check.
        assertTrue(installed.createNewFile());
        version(8, 8);
        // Queued after the version-8 answer, for the second check: a status of 500 with a newer
        // versionNum.
        server.enqueue(new MockResponse().setBody("{\"status\":500,\"data\":{\"versionNum\":9}}"));
        UpdateManager.INSTANCE.checkVersion(main);
        AppStart.settle();
        // An answer that is not newer deletes the saved APK for that version.
        assertFalse(installed.exists());
        UpdateManager.INSTANCE.checkVersion(main);
        AppStart.settle();
        assertSame(dialog, UpdateManager.currentDialog); // neither answer opens a dialog
        // Four requests in all: version, download, then one for each of the two later checks.
        assertEquals(4, server.getRequestCount());
    }
}
