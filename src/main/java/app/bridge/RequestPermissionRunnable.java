/*
 * Calls the owner's permission method when the task runs, so the request can be posted as a
 * Runnable.
 */
package app.bridge;

import com.meldatro.h5app.method.BaseParamsJs;

public final class RequestPermissionRunnable implements Runnable {
    public final BaseParamsJs owner;

    @Override
    public final void run() {
        owner.permission();
    }

    public RequestPermissionRunnable(BaseParamsJs owner) {
        this.owner = owner;
    }
}
