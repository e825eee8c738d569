package com.meldatro.h5app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.activity.MainActivityX5;
import com.meldatro.h5app.sco.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.init.PermissionFlags;
import app.util.AppConfig;

/** Shared by T2's tests (not a test): the two main screens, the bridge the page sees, what comes out. */
final class T2 {
    static final String URL = "http://127.0.0.1:8765/a.html";
    /** Both web stacks: the system one (MainActivity) and X5 (MainActivityX5). */
    static final List<Class<? extends Activity>> STACKS = Arrays.asList(MainActivity.class, MainActivityX5.class);

    static Application app() { return RuntimeEnvironment.getApplication(); }

    /** Opens a main screen on URL, as an Intent with extras does, past the first-launch and update checks. */
    static Activity open(Class<? extends Activity> type) {
        PermissionFlags.isFirstLaunch = false;
        PermissionFlags.skipUpdateCheck = true;
        PermissionFlags.openTimes = 0;
        AppConfig.isInitialized = false;
        return Robolectric.buildActivity(type, new Intent(app(), type).putExtra("url", URL)).setup().get();
    }

    /** The system WebView of the screen (for X5, the one its view falls back to). */
    static WebView web(Activity a) {
        return AppStart.find(a.getWindow().getDecorView(), WebView.class);
    }

    /** The object the web view registered as "android". */
    static Object js(Activity a) {
        return shadowOf(web(a)).getJavascriptInterface("android");
    }

    /** Calls a bridge method as the page's script does, then runs what it posted to the main thread. */
    static Object call(Object js, String name, Object... args) throws Exception {
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object result = m.invoke(js, args);
                ShadowLooper.idleMainLooper();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void install(String... packages) {
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
    }

    static String dialogTexts() {
        return AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).replaceAll("\\p{Zs}", " ");
    }

    /** Taps the item of the latest dialog that shows this text. */
    static void tap(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Intent started() { return shadowOf(app()).getNextStartedActivity(); }
}
