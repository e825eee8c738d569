package app.util;

import android.app.Activity;

import app.init.PermissionFlags;
import kotlin.jvm.internal.Intrinsics;

public final class ScoOpenTimesResetListener implements f.f.a.k.g.o.a {
    public final f.f.a.k.g.k_2.a diaBuilder;
    public final Activity activity;

    public ScoOpenTimesResetListener(f.f.a.k.g.k_2.a diaBuilder, Activity activity) {
        this.diaBuilder = diaBuilder;
        this.activity = activity;
    }

    @Override // f.f.a.k.g.o.a
    public final void a(f.f.a.k.g.k_2 dialog, int index) {
        f.f.a.k.g.k_2.a diaBuilder = this.diaBuilder;
        Activity activity = this.activity;
        // Only when the builder's n is set, this stores -1 under "ZSYCOPENTIMESsco" in private
        // "sco_sp" and zeroes the in-memory openTimes to match.
        if (diaBuilder.n) {
            activity.getSharedPreferences("sco_sp", 0).edit().putInt(Intrinsics.stringPlus("ZSYCOPENTIMES", "sco"), -1).apply();
            PermissionFlags.openTimes = 0;
        }
        dialog.dismiss();
    }
}
