/*
 * A progress-text generator that ignores the bar's value and maximum and shows the stored percent.
 * For example, new PercentText(42) always yields "42%".
 */
package app.launch;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

public final class PercentText implements QMUIProgressBar.QMUIProgressBarTextGenerator {
    public final int percent;

    @Override
    public final String generateText(QMUIProgressBar progressBar, int value, int maxValue) {
        return this.percent + "%";
    }

    public PercentText(int percent) {
        this.percent = percent;
    }
}
