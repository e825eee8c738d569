package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Title bar row. The constructor takes the icon and then the title text, matching the back and
 * title slots in the Impl.
 */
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

}
