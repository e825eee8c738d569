/*
 * Click handler for a consent button: it records agreement in the private "sco_sp" preferences and
 * then closes the dialog it was built with.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class AgreeButtonListener implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;

    public AgreeButtonListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = this.context;
        Dialog dialog = this.dialog;
        // The key is "ZSYCAGREE" joined with "sco", giving "ZSYCAGREEsco"; apply() writes
        // asynchronously, so the dialog closes without waiting for the disk write.
        context.getSharedPreferences("sco_sp", 0).edit().putBoolean(Intrinsics.stringPlus("ZSYCAGREE", "sco"), true).apply();
        dialog.dismiss();
    }
}
