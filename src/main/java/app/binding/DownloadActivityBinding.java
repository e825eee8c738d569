/*
 * Declares the view-binding base for the download screen. It holds six final view references that
 * the constructor sets once and that callers read directly. The concrete subclass in this package
 * finds the views and passes them up.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.meldatro.h5app.view.Title;

public abstract class DownloadActivityBinding extends ViewDataBinding {
    public static final int VIEW_TYPE = 0;

    public final TextView caption;

    public final ImageView imageView;

    public final QMUIProgressBar progressBar;

    public final TextView progressText;

    public final QMUIRoundButton retryButton;

    public final Title titleBar;

    /**
     * Argument order is not field order: the subclass fills these from mapped slots 5, 6, 2, 4, 3
     * and 1, so any change here must be matched there.
     */
    public DownloadActivityBinding(
            final Object object,
            final View view,
            final int n,
            final QMUIProgressBar qMUIProgressBar,
            final TextView textView,
            final ImageView imageView,
            final QMUIRoundButton qmuiRoundButton,
            final TextView textView2,
            final Title title) {

        super(object, view, n);
        this.progressBar = qMUIProgressBar;
        this.progressText = textView;
        this.imageView = imageView;
        this.retryButton = qmuiRoundButton;
        this.caption = textView2;
        this.titleBar = title;
    }

}
