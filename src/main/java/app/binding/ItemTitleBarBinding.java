/*
 * Declares the binding base for the title-bar item: an icon view and a title text that the
 * subclass supplies, plus an inflate helper.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;

public abstract class ItemTitleBarBinding extends ViewDataBinding {
    public static final int VIEW_TYPE = 0;

    public final ImageView iconView;

    public final TextView titleText;

    public ItemTitleBarBinding(
            final Object object,
            final View view,
            final int n,
            final ImageView imageView,
            final TextView textView) {

        super(object, view, n);
        this.iconView = imageView;
        this.titleText = textView;
    }

    public static ItemTitleBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes root and attachToRoot straight to DataBindingUtil, so the caller decides whether
        // the item is attached to its parent.
        return DataBindingUtil.inflate(inflater, R.layout.item_title_bar, root, attachToRoot);
    }

}
