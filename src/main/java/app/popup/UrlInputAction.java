/*
 * Confirm action for a text-input dialog. It reads the typed address and, if it looks like a
 * scheme-prefixed URL, starts the target activity with that address as the "url" extra and
 * finishes the current activity. Otherwise it shows an error toast.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.view.CustomRootView;

import app.util.AppUtils;
import app.util.ToastUtils;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class UrlInputAction implements QMUIDialogAction.ActionListener {

    public final QMUIDialog.EditTextDialogBuilder builder;
    public final View view;
    public final Class<?> targetClass;
    public final CustomRootView rootView;

    public UrlInputAction(QMUIDialog.EditTextDialogBuilder builder, View view,
                          Class<?> targetClass, CustomRootView rootView) {
        this.builder = builder;
        this.view = view;
        this.targetClass = targetClass;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        QMUIDialog.EditTextDialogBuilder builder = this.builder;
        View view = this.view;
        Class<?> temp = this.targetClass;
        FrameLayout rootLayout = this.rootView;
        Intrinsics.checkNotNullParameter(builder, "$builder");
        Intrinsics.checkNotNullParameter(view, "$v");
        Intrinsics.checkNotNullParameter(temp, "$temp");
        Intrinsics.checkNotNullParameter(rootLayout, "this$0");
        CharSequence text = builder.getEditText().getText();
        // Empty input shows a prompt toast and returns without dismissing, so the user can type
        // again in the same dialog.
        if (text == null || text.length() <= 0) {
            ToastUtils.showLoadingToast(rootLayout.getContext(), "请输入地址", R.mipmap.ic_load_fail);
        } else {
            String urlStr = text.toString();
            // only scheme://... style addresses are accepted
            if (urlStr.length() > 0 && Pattern.matches("[a-zA-Z]+://[^\\s]*", urlStr)) {
                Context context = view.getContext();
                Intent intent = new Intent(view.getContext(), temp);
                intent.putExtra("url", text.toString());
                context.startActivity(intent);
                // Only the activity recorded in AppUtils.currentActivity is finished. If none is
                // recorded, the earlier screen stays on the back stack.
                Activity currentActivity = AppUtils.currentActivity;
                if (currentActivity != null) {
                    currentActivity.finish();
                }
            } else {
                ToastUtils.showLoadingToast(rootLayout.getContext(), "请输入正确的地址", R.mipmap.ic_load_fail);
            }
            // Reached for both valid and invalid non-empty input, so a malformed address still
            // closes the dialog after its toast.
            dialog.dismiss();
        }
    }
}
