/*
 * Builds the title-bar item's binding. mapBindings fills a three-slot array with the root in slot
 * 0, the back icon in slot 1 and the title text in slot 2, and the private constructor casts these
 * into the base fields. Only a pending-rebind flag is kept, since nothing is bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;

public class ItemTitleBarBindingImpl extends ItemTitleBarBinding {
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // The back view becomes iconView and the title view becomes titleText through these slot
        // numbers.
        VIEW_IDS.put(R.id.back, 1);
        VIEW_IDS.put(R.id.title, 2);
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll() sets it to 1 until executeBindings()
     * clears it.
     */
    public long dirtyFlags = -1L;

    public final ConstraintLayout rootLayout;

    public ItemTitleBarBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view) {

        this(bindingComponent,
                view,
                ViewDataBinding.mapBindings(bindingComponent, view, 3, null, VIEW_IDS));
    }

    private ItemTitleBarBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view,
            final Object[] array) {

        super(bindingComponent, view,
                0,
                (ImageView) array[1],
                (TextView) array[2]);

        rootLayout = (ConstraintLayout) array[0];
        // Clears the root's tag now that it is mapped.
        rootLayout.setTag(null);
        // Registers this binding on the root for DataBindingUtil.getBinding(view).
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // The lock keeps the 64-bit clear from tearing against invalidateAll() on another
            // thread.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }

        this.requestRebind();
    }

}
