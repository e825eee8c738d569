/*
 * Shows a toast with a fixed message and the load-failure icon on the owner's context when run.
 */
package app.bridge;

import app.util.ToastUtils;

import com.meldatro.h5app.method.BaseParamsJs;
import com.meldatro.h5app.sco.R;

public final class ShowInstallMapToastRunnable implements Runnable {
    public final BaseParamsJs owner;

    @Override
    public final void run() {
        ToastUtils.showLoadingToast(owner.getContext(), "\u8bf7\u5b89\u88c5\u5730\u56fe\u5e94\u7528", R.mipmap.ic_load_fail);
    }

    public ShowInstallMapToastRunnable(BaseParamsJs owner) {
        this.owner = owner;
    }
}
