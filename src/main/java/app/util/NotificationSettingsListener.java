/*
 * QMUI dialog action that opens the system notification settings for this app. When the dialog's
 * checkbox is ticked, it first stores -1 under "ZSYCOPENTIMESsco" in "sco_sp" and zeroes
 * PermissionFlags.openTimes. It then dismisses the dialog and tries the notification-settings
 * screen, falling back to the app-details screen if starting it throws.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import app.init.PermissionFlags;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationSettingsListener implements QMUIDialogAction.ActionListener {
    public final QMUIDialog.CheckBoxMessageDialogBuilder diaBuilder;
    public final Activity activity;

    public NotificationSettingsListener(QMUIDialog.CheckBoxMessageDialogBuilder diaBuilder, Activity activity) {
        this.diaBuilder = diaBuilder;
        this.activity = activity;
    }

    @Override // QMUIDialogAction.ActionListener
    public final void onClick(QMUIDialog dialog, int index) {
        QMUIDialog.CheckBoxMessageDialogBuilder diaBuilder = this.diaBuilder;
        Activity activity = this.activity;
        // The persisted -1 and the in-memory 0 are written together so that the stored value and
        // the runtime counter change at the same time.
        if (diaBuilder.isChecked()) {
            activity.getSharedPreferences("sco_sp", 0).edit().putInt(Intrinsics.stringPlus("ZSYCOPENTIMES", "sco"), -1).apply();
            PermissionFlags.openTimes = 0;
        }
        dialog.dismiss();
        Intent intent = new Intent();
        try {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // API 26 and later take the package from the android.provider.extra.APP_PACKAGE extra;
            // earlier releases read the app_package and app_uid extras instead.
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
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
