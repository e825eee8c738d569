package app.util;

import android.content.Context;

public final class DismissDialogListener implements f.f.a.k.g.o.a {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    /**
     * Shared instance; the button only dismisses the dialog.
     */
    @Override // f.f.a.k.g.o.a
    public final void a(f.f.a.k.g.k_2 dialog, int index) {
        Context appContext = AppUtils.appContext;
        dialog.dismiss();
    }
}
