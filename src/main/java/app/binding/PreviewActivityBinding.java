/*
 * Declares the binding base for a preview layout holding an empty-state view, a frame container, a
 * progress bar and a WebView, with an inflate helper for layout_web_view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public abstract class PreviewActivityBinding extends ViewDataBinding {
    public static final int VIEW_TYPE = 0;

    public final FrameLayout container;

    public final QMUIEmptyView emptyView;

    public final ProgressBar progressBar;

    public final WebView webView;

    /**
     * Parameter order, empty view first, differs from field order, so any concrete subclass must
     * pass the views in this sequence.
     */
    public PreviewActivityBinding(
            final Object object,
            final View view,
            final int n,
            final QMUIEmptyView qmuiEmptyView,
            final FrameLayout frameLayout,
            final ProgressBar progressBar,
            final WebView webView) {

        super(object, view, n);
        this.emptyView = qmuiEmptyView;
        this.container = frameLayout;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public static PreviewActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes root and attachToRoot through unchanged, so attaching is up to the caller.
        return DataBindingUtil.inflate(inflater, R.layout.layout_web_view, root, attachToRoot);
    }

}
