/*
 * Stateless dialog action that only dismisses the QMUI dialog it is clicked in, so one shared
 * instance can serve any number of dialogs.
 */
package app.util;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public final class DismissDialogListener implements QMUIDialogAction.ActionListener {
    /**
     * Holds no fields, so sharing this single instance between dialogs carries no state across
     * them.
     */
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override // QMUIDialogAction.ActionListener
    public final void onClick(QMUIDialog dialog, int index) {
        Context appContext = AppUtils.appContext;
        dialog.dismiss();
    }
}
