/*
 * A Runnable that calls hideLoadingView() on the MainActivityX5 it was built with, so the call can
 * be deferred to a later point.
 */
package app.launch;

import com.meldatro.h5app.activity.MainActivityX5;

public final class MainActivityX5UpdateTask implements Runnable {
    @Override
    public final void run() {
        MainActivityX5 this_ = this.activity;

        this_.hideLoadingView();
    }

    public final MainActivityX5 activity;

    public MainActivityX5UpdateTask(
            final MainActivityX5 activity) {
        this.activity = activity;
    }

}
