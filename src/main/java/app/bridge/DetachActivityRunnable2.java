/*
 * Calls exitAfterDoubleBack on the bridge's web view with the current activity from AppUtils. When
 * that activity is null, nothing happens.
 */
package app.bridge;

import app.util.AppUtils;

import com.meldatro.h5app.base.BaseActivity;

public final class DetachActivityRunnable2 implements Runnable {
    public final JsBridge owner;

    @Override
    public final void run() {
        BaseActivity activity = AppUtils.currentActivity;
        if (activity != null) {
            owner.webView.exitAfterDoubleBack(activity);
        }
    }

    public DetachActivityRunnable2(JsBridge owner) {
        this.owner = owner;
    }
}
