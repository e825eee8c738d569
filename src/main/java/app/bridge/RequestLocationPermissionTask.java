package app.bridge;

import com.tencent.bugly.crashreport.CrashReport;
import com.meldatro.h5app.activity.MainActivity;

public final class RequestLocationPermissionTask implements Runnable {
    public final JsBridge owner;

    @Override
    public final void run() {
        try {
            new f.g.a.e_2((MainActivity) owner.context)
                    .b("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE").h(new PermissionResultCallback2(owner), g.a.a.f.b.a.e_4, g.a.a.f.b.a.c);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("[\u3010RxPermissions\u3011\u9519\u8bef]" + e));
        }
    }

    public RequestLocationPermissionTask(JsBridge owner) {
        this.owner = owner;
    }
}
