/*
 * Calls exitApp on the owner's web view with the activity held in AppUtils.currentActivity. When
 * no activity is recorded, nothing happens.
 */
package app.bridge;

import app.util.AppUtils;

import com.meldatro.h5app.base.BaseActivity;
import com.meldatro.h5app.method.BaseParamsJs;

public final class DetachActivityRunnable implements Runnable {
    public final BaseParamsJs owner;

    @Override
    public final void run() {
        BaseActivity activity = AppUtils.currentActivity;
        if (activity != null) {
            owner.webView.exitApp(activity);
        }
    }

    public DetachActivityRunnable(BaseParamsJs owner) {
        this.owner = owner;
    }
}
