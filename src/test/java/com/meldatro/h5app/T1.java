package com.meldatro.h5app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;
import com.meldatro.h5app.sco.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.init.PermissionFlags;
import app.util.AppConfig;
import app.util.AppUtils;

/** Shared by T1's tests (not a test): fresh process-wide flags, the two main screens, what they show. */
final class T1 {
    static final String URL = "http://127.0.0.1:8765/a.html";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void reset() {
        PermissionFlags.skipUpdateCheck = true;
        PermissionFlags.isFirstLaunch = false;
        PermissionFlags.openTimes = 0;
        PermissionFlags.showAddressBar = false;
        PermissionFlags.locationRequested = true;
        AppConfig.isInitialized = false;
        AppUtils.retryCount = 0;
    }

    static ActivityController<MainActivity> system(String url, boolean title) {
        Intent intent = new Intent(app(), MainActivity.class).putExtra("url", url).putExtra("title", title).putExtra("status", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivityX5 x5(Intent intent) {
        return Robolectric.buildActivity(MainActivityX5.class, intent.setClass(app(), MainActivityX5.class)).setup().get();
    }

    static MainActivityX5 x5() {
        return x5(new Intent().putExtra("url", URL));
    }

    /** The system WebView of the main screen; for X5 the one its view falls back to. */
    static WebView web(MainActivity a) {
        return a.getBinding().webView.getWebView();
    }

    static WebView web(MainActivityX5 a) {
        return AppStart.find(a.getBinding().x5WebView.getWebView(), WebView.class);
    }

    static String text(View v) {
        return AppStart.texts(v, new StringBuilder());
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
    }

    static void retry(View v) {
        AppStart.find(v, Button.class).performClick();
    }

    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
