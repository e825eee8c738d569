/*
 * A Runnable that, when run, wraps the stored application in a StethoInitializer and hands it to
 * AppUtils.runIfAllowed.
 */
package app.init;

import com.meldatro.h5app.application.MyApplication;

import app.util.AppUtils;

public final class AppInitTask implements Runnable {
    @Override
    public final void run() {
        MyApplication app = this.application;

        AppUtils.runIfAllowed(new StethoInitializer(app));
    }

    public final MyApplication application;

    public AppInitTask(
            final MyApplication application) {
        this.application = application;
    }

}
