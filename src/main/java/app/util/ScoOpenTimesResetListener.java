/*
 * Dialog action that closes its QMUI dialog. If the dialog's checkbox is ticked, it first performs
 * the same opt-out step as NotificationSettingsListener, but it opens no settings screen.
 */
package app.util;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import app.init.PermissionFlags;
import kotlin.jvm.internal.Intrinsics;

public final class ScoOpenTimesResetListener implements QMUIDialogAction.ActionListener {
    public final QMUIDialog.CheckBoxMessageDialogBuilder diaBuilder;
    public final Activity activity;

    public ScoOpenTimesResetListener(QMUIDialog.CheckBoxMessageDialogBuilder diaBuilder, Activity activity) {
        this.diaBuilder = diaBuilder;
        this.activity = activity;
    }

    @Override // QMUIDialogAction.ActionListener
    public final void onClick(QMUIDialog dialog, int index) {
        QMUIDialog.CheckBoxMessageDialogBuilder diaBuilder = this.diaBuilder;
        Activity activity = this.activity;
        // Only when the box is ticked, this stores -1 under "ZSYCOPENTIMESsco" in private
        // "sco_sp" and zeroes the in-memory openTimes to match.
        if (diaBuilder.isChecked()) {
            activity.getSharedPreferences("sco_sp", 0).edit().putInt(Intrinsics.stringPlus("ZSYCOPENTIMES", "sco"), -1).apply();
            PermissionFlags.openTimes = 0;
        }
        // Dismissal happens whether or not the box was ticked.
        dialog.dismiss();
    }
}
