/*
 * Click handler that dismisses the current dialog and shows a second consent dialog in its place.
 * Its message contains two clickable, theme-coloured ranges for the service agreement and the
 * privacy policy. Cancel exits the app through ExitAppClickListener, and confirm records consent
 * through AgreeButtonListener. The new dialog is sized to 70% of the screen width and centred.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldatro.h5app.sco.R;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyDialogShower implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;

    public PrivacyDialogShower(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        final Context context = this.context;
        dialog.dismiss();
        // A new Dialog is built on each click, so clicking again creates a separate dialog each
        // time.
        final Dialog confirmDialog = new Dialog(context, R.style.NormalDialogStyle);
        View layout = View.inflate(context, R.layout.dialog_private2, null);
        TextView mTvCancel = (TextView) layout.findViewById(R.id.cancel);
        TextView mTvConfirm = (TextView) layout.findViewById(R.id.confirm);
        TextView mTvContent = (TextView) layout.findViewById(R.id.tv_content);
        SpannableStringBuilder content = new SpannableStringBuilder("您需同意《服务协议》《隐私政策》才能继续使用我们的服务");
        UserAgreementSpanAlt agreementSpan = new UserAgreementSpanAlt();
        PrivacyPolicySpanAlt policySpan = new PrivacyPolicySpanAlt();
        ForegroundColorSpan agreementColor = new ForegroundColorSpan(context.getResources().getColor(R.color.main_theme));
        ForegroundColorSpan policyColor = new ForegroundColorSpan(context.getResources().getColor(R.color.main_theme));
        // Span ranges are character offsets into the message: 4 to 10 covers 《服务协议》 including its
        // brackets, and 10 to 16 covers 《隐私政策》, so changing the text means recomputing them. Flag
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        content.setSpan(agreementSpan, 4, 10, 33);
        content.setSpan(policySpan, 10, 16, 33);
        content.setSpan(agreementColor, 4, 10, 33);
        content.setSpan(policyColor, 10, 16, 33);
        // Without LinkMovementMethod the clickable spans are drawn but taps never reach them.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setText(content);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 15sp.
        mTvContent.setTextSize(2, 15.0f);
        mTvCancel.setText("不同意并退出");
        mTvConfirm.setText("同意");
        confirmDialog.setContentView(layout);
        // Touching outside does not close the dialog, so the user has to choose one of the two
        // buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
        Window window = confirmDialog.getWindow();
        Intrinsics.checkNotNull(window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: if getScreenWidth returns 1080, the width is (int)(1080 × 0.7) = 756. Height -2
        // is WRAP_CONTENT and gravity 17 is Gravity.CENTER.
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.7f);
        attributes.height = -2;
        attributes.gravity = 17;
        window.setAttributes(attributes);
        mTvCancel.setOnClickListener(new ExitAppClickListener(confirmDialog, context));
        mTvConfirm.setOnClickListener(new AgreeButtonListener(context, confirmDialog));
        confirmDialog.show();
    }
}
