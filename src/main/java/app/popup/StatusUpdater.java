/*
 * Runnable that switches an UpdateDialog into a message-only state: it hides the progress bar and
 * both buttons, then puts the given text in the retry label and shows it.
 */
package app.popup;

import android.view.View;

import app.binding.UpdateDialogBinding;

import kotlin.jvm.internal.Intrinsics;

public final class StatusUpdater implements Runnable {
    public final UpdateDialog owner;
    public final String message;

    public StatusUpdater(UpdateDialog owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        UpdateDialog dialog = this.owner;
        String text = this.message;
        Intrinsics.checkNotNullParameter(dialog, "this$0");

        // 获取包含progressBar, confirm等的视图
        UpdateDialogBinding binding = dialog.binding;
        // An unset binding throws before any view is touched, so this must run only after the
        // dialog has created its binding.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // 隐藏progressBar, confirm, 和cancel
        binding.progressBar.setVisibility(View.GONE);
        binding.confirm.setVisibility(View.GONE);
        binding.cancel.setVisibility(View.GONE);

        // 设置tvRetry的文本
        binding.tvRetry.setText(text);

        // 显示tvRetry
        binding.tvRetry.setVisibility(View.VISIBLE);
    }
}
