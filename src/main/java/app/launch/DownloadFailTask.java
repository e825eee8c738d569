/*
 * Shows the failure state on the download screen: a toast with the load-fail icon, a visible retry
 * button with its label, and a hidden progress bar and detail text. It touches views, so it must
 * run on the UI thread.
 */
package app.launch;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.meldatro.h5app.activity.DownLoadFileActivity;
import com.meldatro.h5app.sco.R;

import app.util.ToastUtils;

public final class DownloadFailTask implements Runnable {
    @Override
    public final void run() {
        DownLoadFileActivity this_ = this.activity;

        ToastUtils.showLoadingToast(this_, "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
                R.mipmap.ic_load_fail);

        Button button = this_.getBinding().retryButton;
        button.setVisibility(View.VISIBLE);
        button.setText("\u91cd\u8bd5");
        QMUIProgressBar qMUIProgressBar = this_.getBinding().progressBar;
        qMUIProgressBar.setVisibility(View.GONE);
        TextView textView = this_.getBinding().progressText;
        textView.setVisibility(View.GONE);
        // Clearing the text means stale progress does not reappear when the view is shown again.
        textView.setText("");
    }

    public final DownLoadFileActivity activity;

    public DownloadFailTask(final DownLoadFileActivity activity) {
        this.activity = activity;
    }
}
