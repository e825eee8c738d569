package com.meldatro.h5app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;
import com.meldatro.h5app.sco.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
        try { // FileProvider keeps the first test's directories in a static cache; each test has new ones
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static ActivityController<MainActivity> system(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(app(), MainActivity.class)).setup();
    }

    static MainActivity system() {
        return system(new Intent().putExtra("url", URL)).get();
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

    static Object bridge(WebView web) {
        return shadowOf(web).getJavascriptInterface("android");
    }

    static String text(View v) {
        return AppStart.texts(v, new StringBuilder());
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps what shows this text in the latest dialog (or, with a view, in that view). */
    static void tap(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners() && !(v instanceof QMUIDialogMenuItemView)) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the block with System.exit turned into an exception; true if it tried to exit. */
    @SuppressWarnings("removal")
    static boolean exits(Runnable block) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) {}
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
