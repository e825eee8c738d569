/*
 * Runs the app under Robolectric as a launcher would. start() resolves the manifest's launch
 * intent, builds that activity and then takes the intent it started next. It applies the start.url
 * property to that intent and builds it too, waiting in settle() after each start so background
 * work and main-thread posts finish. report() draws the decor view and any showing dialogs into
 * one bitmap, writes it as PNG and prints the activity, loaded URL, title and visible texts.
 * find() and texts() are the view-tree walks that report() and other tests share.
 */
package com.meldatro.h5app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (not a test: Surefire's name patterns leave it out; start.sh runs it). Robolectric creates the
 * manifest's Application, then this starts the manifest's launcher activity as Android does, follows it to the
 * activity it opens, saves a PNG of the window (with any dialog on top) and prints what the screen holds.
 * Input (system property start.url): a URL, or a deep link with ?url=&title=&status=, opened in the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        // Pops the intent the launcher activity started; when it started none, the launcher
        // activity itself is the one reported.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            String input = System.getProperty("start.url", "");
            // A '?' marks a deep link: the url extra is dropped so the screen reads url, title and
            // status from the data URI instead. A plain URL only replaces the url extra, and an
            // empty property leaves the intent as the launcher built it.
            if (input.contains("?")) {
                next.removeExtra("url");
                next.setData(Uri.parse(input));
            } else if (!input.isEmpty()) {
                next.putExtra("url", input);
            }
            activity = start(next);
        }
        report(activity, new File(System.getProperty("start.png", "target/start/screen.png")));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // Loads the class named by the intent's component so the controller builds exactly the
        // activity the intent targets.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, so its window
        // exists by the time report() draws it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets background work (HTTP, timers) finish and runs what it posts to the main thread. */
    public static void settle() throws InterruptedException {
        // 30 rounds of a 50 ms real sleep plus 100 ms of looper time: about 1.5 s of wall clock
        // for other threads and 3 s of simulated main-thread time, so delayed posts up to that age
        // also run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void report(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out has a width or height of 0, which createBitmap rejects,
        // so each side is kept at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        WebView web = find(root, WebView.class);
        System.out.println("loaded URL: " + (web == null ? "-" : shadowOf(web).getLastLoadedUrl()));
        System.out.println("title: " + activity.getTitle());
        System.out.println("screen texts: " + texts(root, new StringBuilder()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            // The test does not lay out dialog windows, so each one is measured to the bitmap's
            // exact width and at most its height, then laid out at the origin.
            window.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // Each showing dialog adds another translucent black layer over everything drawn so
            // far.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            // Centres the dialog vertically: on an 800 px bitmap a 300 px dialog is shifted down
            // (800 - 300) / 2 = 250 px. save/restore keeps the shift from carrying over to the
            // next dialog.
            canvas.translate(0, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            System.out.println("dialog: " + texts(window, new StringBuilder()));
        }
        // Uses the absolute file so a relative default such as target/start/screen.png still has a
        // parent directory to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself comes first, then its children in order, so
        // the first match wins; returns null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String texts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so neither it nor its children add
        // text.
        if (view.getVisibility() != View.VISIBLE) return out.toString();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The separator goes only between entries: "A" then "B" gives "A | B".
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out.toString();
    }
}
