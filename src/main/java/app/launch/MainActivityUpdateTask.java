/*
 * A Runnable that calls hideSplash() on the MainActivity it was built with. Posting it lets the
 * call happen later, on whichever thread runs it.
 */
package app.launch;

import com.meldatro.h5app.activity.MainActivity;

public final class MainActivityUpdateTask implements Runnable {
    @Override
    public final void run() {
        MainActivity this_ = this.activity;

        this_.hideSplash();
    }

    public final MainActivity activity;

    public MainActivityUpdateTask(
            final MainActivity activity) {
        this.activity = activity;
    }

}
