/*
 * Click handler for the exit button: it closes the dialog, finishes the hosting activity, clears
 * AppUtils.currentActivity and ends the process with exit code 0.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.meldatro.h5app.base.BaseActivity;

public final class ExitAppClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;

    public ExitAppClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        Context context = this.context;
        // The context is cast to BaseActivity on the next line; any other Context throws
        // ClassCastException after the dialog is already dismissed.
        dialog.dismiss();
        ((BaseActivity) context).finish();
        AppUtils.currentActivity = null;
        // System.exit does not return, so the throw that follows is reached only if the process
        // somehow keeps running.
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
