package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.init.PermissionFlags;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationSettingsListener implements f.f.a.k.g.o.a {
    public final f.f.a.k.g.k_2.a diaBuilder;
    public final Activity activity;

    public NotificationSettingsListener(f.f.a.k.g.k_2.a diaBuilder, Activity activity) {
        this.diaBuilder = diaBuilder;
        this.activity = activity;
    }

    @Override // f.f.a.k.g.o.a
    public final void a(f.f.a.k.g.k_2 dialog, int index) {
        f.f.a.k.g.k_2.a diaBuilder = this.diaBuilder;
        Activity activity = this.activity;
        // Same reset as ScoOpenTimesResetListener, done before the dialog closes and whichever
        // settings screen opens.
        if (diaBuilder.n) {
            activity.getSharedPreferences("sco_sp", 0).edit().putInt(Intrinsics.stringPlus("ZSYCOPENTIMES", "sco"), -1).apply();
            PermissionFlags.openTimes = 0;
        }
        dialog.dismiss();
        Intent intent = new Intent();
        try {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // From API 26 the documented provider extras are read; older releases take app_package
            // and app_uid.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.putExtra("package", activity.getPackageName());
            activity.startActivity(intent);
        }
    }
}
