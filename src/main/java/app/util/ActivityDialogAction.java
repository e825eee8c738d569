package app.util;

import android.app.Activity;

public final class ActivityDialogAction implements f.f.a.k.g.o.a {
    public final Activity activity;

    public ActivityDialogAction(Activity activity) {
        this.activity = activity;
    }

    @Override // f.f.a.k.g.o.a
    public final void a(f.f.a.k.g.k_2 dialog, int index) {
        Activity activity = this.activity;
        // Closes the dialog before leaving for the app settings screen.
        dialog.dismiss();
        AppUtils.openAppSettings(activity);
    }
}
