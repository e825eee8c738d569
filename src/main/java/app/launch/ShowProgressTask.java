/*
 * Puts the download screen into its in-progress state. It hides the retry button, shows the
 * progress bar at the given value, labels the bar with that same number as a percent, and shows
 * the detail text. It touches views, so it must run on the UI thread.
 */
package app.launch;

import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.meldatro.h5app.activity.DownLoadFileActivity;

public final class ShowProgressTask implements Runnable {
    @Override
    public final void run() {
        DownLoadFileActivity this_ = this.activity;
        int value = this.progress;
        String text = this.detailText;

        // 8 is View.GONE and 0 is View.VISIBLE.
        this_.getBinding().retryButton.setVisibility(8);
        QMUIProgressBar qMUIProgressBar = this_.getBinding().progressBar;
        qMUIProgressBar.setVisibility(0);
        qMUIProgressBar.setProgress(value, false);
        // The label shows progress itself, not progress divided by the maximum: 37 reads "37%"
        // whatever the bar's maximum is.
        qMUIProgressBar.setQMUIProgressBarTextGenerator(new PercentText(value));
        TextView textView = this_.getBinding().progressText;
        textView.setVisibility(0);
        textView.setText(text);
    }

    public final DownLoadFileActivity activity;
    public final String detailText;
    public final int progress;

    public ShowProgressTask(
            final DownLoadFileActivity activity,
            final int progress,
            final String detailText) {

        this.activity = activity;
        this.progress = progress;
        this.detailText = detailText;
    }

}
