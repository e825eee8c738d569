package com.meldatro.h5app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import app.init.PermissionFlags;
import app.net.HttpClient;
import app.util.AppConfig;
import app.util.UpdateManager;
import com.meldatro.h5app.activity.MainActivity;
import java.util.Map;
import kotlin.Unit;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared by T3's tests (not a test): fresh process-wide state, finding views, the last toast, the next activity. */
final class T3 {
    static void reset() throws Exception {
        PermissionFlags.isFirstLaunch = false;
        PermissionFlags.skipUpdateCheck = true;
        PermissionFlags.x5Installed = true; // keeps the X5 SDK from fetching its core from outside
        PermissionFlags.openTimes = 0;
        PermissionFlags.showAddressBar = false;
        AppConfig.isInitialized = false;
        UpdateManager.currentDialog = null;
        // each download adds its progress callback to the shared client; an earlier test's would answer too
        HttpClient.INSTANCE.getClientBuilder().interceptors().removeIf(i -> i instanceof HttpClient.ProgressInterceptor);
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's dirs
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", "http://127.0.0.1:1/")).setup().get();
    }

    /** The version API and downloads answered by the given server. */
    static void serve(MockWebServer server) {
        HttpClient.INSTANCE.setApis(HttpClient.INSTANCE.createApiService(server.url("/").toString(), (a, b, c) -> Unit.INSTANCE));
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(View view) {
        return AppStart.texts(view, new StringBuilder());
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView());
    }

    static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
