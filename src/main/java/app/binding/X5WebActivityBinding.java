/*
 * Declares the binding base for the web screen that uses X5WebView. It holds the address container
 * and text, root layout, title bar, web container and web view, all set once by the subclass. An
 * inflate helper creates it from activity_main_x5 with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.view.Title;
import com.meldatro.h5app.webview.X5WebView;

public abstract class X5WebActivityBinding extends ViewDataBinding {
    public static final int VIEW_TYPE = 0;

    public final FrameLayout addressContainer;

    public final TextView addressText;

    public final ConstraintLayout rootLayout;

    public final Title titleBar;

    public final FrameLayout webContainer;

    public final X5WebView x5WebView;

    /**
     * The first FrameLayout is the address container and the second is the web container. The
     * subclass fills them from slots 5 and 1, so keep the two in step.
     */
    public X5WebActivityBinding(
            final Object object,
            final View view,
            final int n,
            final FrameLayout frameLayout,
            final TextView textView,
            final FrameLayout frameLayout2,
            final Title title,
            final X5WebView x5WebView,
            final ConstraintLayout constraintLayout) {

        super(object, view, n);
        this.addressContainer = frameLayout;
        this.addressText = textView;
        this.webContainer = frameLayout2;
        this.titleBar = title;
        this.x5WebView = x5WebView;
        this.rootLayout = constraintLayout;
    }

    public static X5WebActivityBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching, and returns the binding DataBindingUtil
        // creates for activity_main_x5.
        return DataBindingUtil.inflate(inflater, R.layout.activity_main_x5, null, false);
    }

}
