/*
 * Shared dialog action that closes the clicked dialog, clears AppUtils.currentActivity and then
 * terminates the whole process with exit code 0.
 */
package app.util;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public final class ExitOnConfirm implements QMUIDialogAction.ActionListener {
    public static final ExitOnConfirm INSTANCE = new ExitOnConfirm();

    @Override // QMUIDialogAction.ActionListener
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
        AppUtils.currentActivity = null;
        // Clearing currentActivity before exiting means nothing reads a stale activity in the
        // short time before the process ends.
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
