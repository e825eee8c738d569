package com.meldatro.h5app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import app.init.PermissionFlags;
import app.net.HttpClient;
import app.util.AppUtils;
import app.util.UpdateManager;
import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.sco.R;
import java.io.File;
import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class T3ScratchTest {
    static String t(android.view.View v) { return AppStart.texts(v, new StringBuilder()); }
    @Test
    public void consent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PermissionFlags.isFirstLaunch = true;
        MainActivity m = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", "http://127.0.0.1:1/x")).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d.findViewById(R.id.tv_content);
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        System.out.println("spans=" + spans.length + " current=" + AppUtils.currentActivity);
        shadowOf(app).clearNextStartedActivities();
        for (ClickableSpan s : spans) { s.onClick(content); Intent i = shadowOf(app).getNextStartedActivity(); System.out.println("link " + (i == null ? null : i.getExtras())); }
        d.findViewById(R.id.cancel).performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        System.out.println("first showing=" + d.isShowing() + " second=" + t(d2.getWindow().getDecorView()));
        TextView c2 = d2.findViewById(R.id.tv_content);
        for (ClickableSpan s : ((Spanned) c2.getText()).getSpans(0, c2.length(), ClickableSpan.class)) { s.onClick(c2); Intent i = shadowOf(app).getNextStartedActivity(); System.out.println("link2 " + (i == null ? null : i.getExtras())); }
        d2.findViewById(R.id.confirm).performClick();
        System.out.println("agree " + app.getSharedPreferences("sco_sp", 0).getAll() + " showing=" + d2.isShowing());
        // exit
        d.findViewById(R.id.cancel).performClick();
        Dialog d3 = ShadowDialog.getLatestDialog();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try { d3.findViewById(R.id.cancel).performClick(); } catch (Throwable e) { System.out.println("exit thrown: " + e); }
        finally { System.setSecurityManager(null); }
        System.out.println("finishing=" + m.isFinishing() + " d3 showing=" + d3.isShowing());
    }

    @Test
    public void update() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PermissionFlags.isFirstLaunch = false;
        MockWebServer server = new MockWebServer();
        server.start();
        HttpClient.INSTANCE.setApis(HttpClient.INSTANCE.createApiService(server.url("/").toString(), (a, b, c) -> Unit.INSTANCE));
        String apk = server.url("/files/h5app-1.3.0.apk").toString();
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"versionNum\":9,\"forcedVersionNum\":9,\"content\":\"new\",\"fileUrl\":\"" + apk + "\"}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("APKDATA-APKDATA"));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", "http://127.0.0.1:1/x")).setup().get();
        AppStart.settle();
        Dialog d = UpdateManager.currentDialog;
        System.out.println("req1=" + server.takeRequest().getPath() + " dialog=" + d + " showing=" + (d != null && d.isShowing()) + " " + (d == null ? "" : t(d.getWindow().getDecorView())) + " cancelVis=" + (d == null ? -1 : UpdateManager.currentDialog.binding.cancel.getVisibility()) + " cancelable=" );
        UpdateManager.currentDialog.binding.confirm.performClick();
        AppStart.settle();
        System.out.println("req2=" + server.takeRequest().getPath() + " after fail " + t(d.getWindow().getDecorView()) + " toast=" + (ShadowToast.getLatestToast() == null ? null : t(ShadowToast.getLatestToast().getView())));
        UpdateManager.currentDialog.binding.tvRetry.performClick();
        AppStart.settle();
        System.out.println("req3=" + server.takeRequest().getPath() + " after ok " + t(d.getWindow().getDecorView()) + " showing=" + d.isShowing());
        Intent i = shadowOf(app).getNextStartedActivity();
        System.out.println("install intent=" + i + " type=" + (i == null ? null : i.getType()));
        UpdateManager.currentDialog.binding.install.performClick();
        System.out.println("install2=" + shadowOf(app).getNextStartedActivity());
        // not newer
        File old = new File(app.getExternalCacheDir(), "ZSYC/apk/h5app-130.apk");
        old.getParentFile().mkdirs(); old.createNewFile();
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"versionNum\":8,\"forcedVersionNum\":0,\"content\":\"new\",\"fileUrl\":\"" + apk + "\"}}"));
        UpdateManager.INSTANCE.checkVersion(m);
        AppStart.settle();
        System.out.println("old exists=" + old.exists());
        server.shutdown();
    }
}
