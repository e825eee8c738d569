/*
 * Helpers shared by the job tests. reset() puts the process-wide static flags, the shared HTTP
 * client and FileProvider's cache back to a returning user's state; the open helpers call it
 * first. system(), x5() and open() build either main screen on URL. web(), js() and call() reach
 * the page's "android" bridge and invoke it as a script would. The remaining helpers read toasts,
 * dialog texts and started intents, tap views by their text, and catch System.exit.
 */
package com.meldatro.h5app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.init.PermissionFlags;
import app.net.HttpClient;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.UpdateManager;
import kotlin.Unit;
import okhttp3.mockwebserver.MockWebServer;

/** Shared by the job tests (not a test): fresh process-wide state, the two main screens, their bridges, what they show. */
final class AppTestSupport {
    /**
     * The page URL that system(), x5() and open() put in the url extra.
     */
    static final String URL = "http://127.0.0.1:8765/a.html";
    /** Both web stacks: the system one (MainActivity) and X5 (MainActivityX5). */
    static final List<Class<? extends Activity>> STACKS = Arrays.asList(MainActivity.class, MainActivityX5.class);

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The process-wide flags as a returning user's start leaves them, past the first-launch and update checks. */
    static void reset() {
        // Skips the update check and the first-launch consent so screens open straight onto their
        // page.
        PermissionFlags.skipUpdateCheck = true;
        PermissionFlags.isFirstLaunch = false;
        PermissionFlags.x5Installed = true; // keeps the X5 SDK from fetching its core from outside
        PermissionFlags.openTimes = 0;
        PermissionFlags.showAddressBar = false;
        PermissionFlags.locationRequested = true;
        AppConfig.isInitialized = false;
        AppUtils.retryCount = 0;
        UpdateManager.currentDialog = null;
        // each download adds its progress callback to the shared client; an earlier test's would answer too
        HttpClient.INSTANCE.getClientBuilder().interceptors().removeIf(i -> i instanceof HttpClient.ProgressInterceptor);
        try { // FileProvider keeps the first test's directories in a static cache; each test has new ones
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static ActivityController<MainActivity> system(Intent intent) {
        // setClass keeps the caller's extras and data but forces the target to the system-WebView
        // screen.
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

    /** Opens a main screen of either stack on URL, as an Intent with extras does. */
    static Activity open(Class<? extends Activity> type) {
        reset();
        return Robolectric.buildActivity(type, new Intent(app(), type).putExtra("url", URL)).setup().get();
    }

    /** The system WebView of the screen; for X5 the one its view falls back to. */
    static WebView web(Activity a) {
        // Takes the first WebView found in pre-order under the decor view; null if the screen has
        // none.
        return AppStart.find(a.getWindow().getDecorView(), WebView.class);
    }

    static Object bridge(WebView web) {
        return shadowOf(web).getJavascriptInterface("android");
    }

    /** The object the screen's web view registered as "android". */
    static Object js(Activity a) {
        return bridge(web(a));
    }

    /** Calls a bridge method as the page's script does, then runs what it posted to the main thread. */
    static Object call(Object js, String name, Object... args) throws Exception {
        // Matches on name and argument count only and takes the first public method that fits, so
        // same-count overloads are not told apart; if nothing matches, NoSuchMethodException is
        // thrown.
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object result = m.invoke(js, args);
                // idle() runs only the tasks due now, not delayed ones.
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The version API and downloads answered by the given server. */
    static void serve(MockWebServer server) {
        // API paths and downloads resolve against the server's root URL; the three-argument lambda
        // does nothing and returns Unit.
        HttpClient.INSTANCE.setApis(HttpClient.INSTANCE.createApiService(server.url("/").toString(), (a, b, c) -> Unit.INSTANCE));
    }

    static void install(String... packages) {
        for (String p : packages) {
            // A PackageInfo carrying only the package name is enough for package lookups to find
            // that app.
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    static String text(View v) {
        return AppStart.texts(v, new StringBuilder());
    }

    static String toast() {
        // Reads the text of the R.id.msg view inside the latest toast's custom view; null when no
        // toast has been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
    }

    static String dialogTexts() {
        // \p{Zs} matches Unicode space separators such as no-break or ideographic spaces;
        // replacing them with ASCII spaces lets contains() checks match plain spaces.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).replaceAll("\\p{Zs}", " ");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps what shows this text in the latest dialog (or, with a view, in that view). */
    static void tap(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View v = byText(root, text);
        while (!v.hasOnClickListeners() && !(v instanceof QMUIDialogMenuItemView)) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static View byText(View v, String text) {
        // contentEquals compares against any CharSequence, so spanned or styled text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static Intent started() {
        // Each call pops one started intent; null once none are left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the block with System.exit turned into an exception; true if it tried to exit. */
    @SuppressWarnings("removal")
    static boolean exits(Runnable block) {
        // The previous manager is put back afterwards. checkPermission allows everything, so only
        // exit is intercepted.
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
