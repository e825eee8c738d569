/*
 * A progress-text generator that always shows "100%", whatever value and maxValue are. It holds no
 * state, so the single shared INSTANCE serves every caller.
 */
package app.launch;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

public final class FullPercentText implements QMUIProgressBar.QMUIProgressBarTextGenerator {
    public static final FullPercentText INSTANCE = new FullPercentText();

    @Override
    public final String generateText(QMUIProgressBar progressBar, int value, int maxValue) {
        return "100%";
    }
}
