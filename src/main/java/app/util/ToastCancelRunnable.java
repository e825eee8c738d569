/*
 * Runnable that cancels the given toast, catching and logging any exception from cancel() so that
 * it does not propagate to the thread running the task.
 */
package app.util;

import android.widget.Toast;

public final class ToastCancelRunnable implements Runnable {
    public final Toast toast;

    public ToastCancelRunnable(Toast toast) {
        this.toast = toast;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Toast toast = this.toast;
        try {
            toast.cancel();
        } catch (Exception e) {
            AppUtils.logError("AppLog", "loading隐藏失败，activity提前退出");
        }
    }
}
