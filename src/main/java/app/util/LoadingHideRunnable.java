/*
 * Switches the current update dialog from its download-progress state to its install state by
 * hiding the progress bar, progress text and progress panel and then showing the install button.
 * It does nothing when UpdateManager.currentDialog is null, and throws if the dialog's binding has
 * not been set yet.
 */
package app.util;

import app.binding.UpdateDialogBinding;
import app.popup.UpdateDialog;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingHideRunnable implements Runnable {
    public static final LoadingHideRunnable INSTANCE = new LoadingHideRunnable();

    @Override // java.lang.Runnable
    public final void run() {
        UpdateDialog updateDialog = UpdateManager.currentDialog;
        // No current update dialog means there are no views to change, so the task ends quietly.
        if (updateDialog == null) {
            return;
        }
        UpdateDialogBinding updateDialogBinding = updateDialog.binding;
        if (updateDialogBinding == null) {
            // binding behaves as a late-initialised property: reading it before it is set raises
            // UninitializedPropertyAccessException, and because the helper always throws, throw
            // null is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // 8 is View.GONE, so the hidden views also give up their layout space; the 0 used for the
        // install button is View.VISIBLE.
        updateDialogBinding.progressBar.setVisibility(8);
        // binding is read again before each view, and each read repeats the same uninitialised
        // check.
        UpdateDialogBinding updateDialogBinding2 = updateDialog.binding;
        if (updateDialogBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        updateDialogBinding2.progressText.setVisibility(8);
        UpdateDialogBinding updateDialogBinding3 = updateDialog.binding;
        if (updateDialogBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        updateDialogBinding3.progressPanel.setVisibility(8);
        UpdateDialogBinding updateDialogBinding4 = updateDialog.binding;
        if (updateDialogBinding4 != null) {
            updateDialogBinding4.install.setVisibility(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
