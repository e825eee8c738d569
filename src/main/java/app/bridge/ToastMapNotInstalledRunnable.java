/*
 * Shows a fixed-message toast with the load-failure icon on the bridge's context when run.
 */
package app.bridge;

import app.util.ToastUtils;

import com.meldatro.h5app.sco.R;

public final class ToastMapNotInstalledRunnable implements Runnable {
    public final JsBridge owner;

    @Override
    public final void run() {
        ToastUtils.showLoadingToast(owner.context, "\u8bf7\u5b89\u88c5\u5730\u56fe\u5e94\u7528", R.mipmap.ic_load_fail);
    }

    public ToastMapNotInstalledRunnable(JsBridge owner) {
        this.owner = owner;
    }
}
