/*
 * Declares the data-binding base for the web layout. It holds the layout's empty-state view, frame
 * container, progress bar and X5 WebView as final fields, which a subclass fills in from its
 * mapped views. Callers get an instance through inflate, which passes the layout resource to
 * DataBindingUtil, and the binding mapper registered for that layout decides which concrete class
 * comes back.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;
import com.tencent.smtt.sdk.WebView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public abstract class ActivityWebBindingBase extends ViewDataBinding {

    /**
     * Zero because the layout binds no observable variables; the subclass also passes the literal
     * 0 to the ViewDataBinding constructor.
     */
    public static final int LOCAL_FIELD_COUNT = 0;

    public final QMUIEmptyView emptyView;
    public final FrameLayout frameLayout;
    public final ProgressBar progressBar;
    public final WebView webView;

    public ActivityWebBindingBase(Object obj, View root, int localFieldCount,
                                  QMUIEmptyView emptyView,
                                  FrameLayout frameLayout,
                                  ProgressBar progressBar,
                                  WebView webView) {
        super(obj, root, localFieldCount);
        this.emptyView = emptyView;
        this.frameLayout = frameLayout;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public static ActivityWebBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_x5_web_view, root, attachToRoot);
    }

}
