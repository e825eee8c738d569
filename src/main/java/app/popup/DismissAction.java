/*
 * Shared, stateless dialog button listener that closes whichever dialog was clicked, so one
 * instance can serve many dialogs.
 */
package app.popup;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public final class DismissAction implements QMUIDialogAction.ActionListener {

    public static final DismissAction INSTANCE = new DismissAction();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
