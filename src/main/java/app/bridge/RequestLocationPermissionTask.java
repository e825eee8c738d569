/*
 * Requests location, storage and phone-state permissions through RxPermissions on the bridge's
 * context, which must be a MainActivityX5. The single combined result goes to
 * PermissionResultCallback2, stream errors go to RxJava's missing-handler path and completion is
 * ignored.
 */
package app.bridge;

import com.tencent.bugly.crashreport.CrashReport;
import com.meldatro.h5app.activity.MainActivityX5;
import com.tbruyelle.rxpermissions3.RxPermissions;
import io.reactivex.rxjava3.internal.functions.Functions;

public final class RequestLocationPermissionTask implements Runnable {
    public final JsBridge owner;

    @Override
    public final void run() {
        try {
            new RxPermissions((MainActivityX5) owner.context)
                    .request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE").subscribe(new PermissionResultCallback2(owner), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        } catch (Exception e) {
            // A failed cast or any other exception thrown while requesting is reported to the
            // crash reporter instead of propagating to the caller.
            CrashReport.postCatchedException(new Throwable("[\u3010RxPermissions\u3011\u9519\u8bef]" + e));
        }
    }

    public RequestLocationPermissionTask(JsBridge owner) {
        this.owner = owner;
    }
}
