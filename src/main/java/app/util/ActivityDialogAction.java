/*
 * Dialog button handler that closes the clicked QMUI dialog and then opens the app's settings page
 * through AppUtils.openAppSettings, using the activity captured at construction.
 */
package app.util;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public final class ActivityDialogAction implements QMUIDialogAction.ActionListener {
    public final Activity activity;

    public ActivityDialogAction(Activity activity) {
        this.activity = activity;
    }

    @Override // QMUIDialogAction.ActionListener
    public final void onClick(QMUIDialog dialog, int index) {
        Activity activity = this.activity;
        dialog.dismiss();
        AppUtils.openAppSettings(activity);
    }
}
