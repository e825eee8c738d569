/*
 * Click handler that stores the agreement flag in the private "sco_sp" preferences and then closes
 * its dialog, step for step the same as AgreeButtonListener.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class AgreeClickListener implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;

    public AgreeClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = this.context;
        Dialog dialog = this.dialog;
        // Stores true under "ZSYCAGREEsco" (the two literals joined); apply() returns before the
        // write reaches disk, and mode 0 keeps the file private to the app.
        context.getSharedPreferences("sco_sp", 0).edit().putBoolean(Intrinsics.stringPlus("ZSYCAGREE", "sco"), true).apply();
        dialog.dismiss();
    }
}
