/*
 * Declares the welcome layout's binding base and an inflate helper for activity_welcome. The
 * constructor takes an ImageView but only forwards the first three arguments.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;

public abstract class WelcomeBinding extends ViewDataBinding {
    public static final int VIEW_TYPE = 0;

    public WelcomeBinding(
            final Object object,
            final View view,
            final int n,
            final ImageView imageView) {

        super(object, view, n);
    }

    public static WelcomeBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return DataBindingUtil.inflate(inflater, R.layout.activity_welcome, null, false);
    }

}
