/*
 * Builds the welcome layout's binding. mapBindings fills a two-slot array with the RelativeLayout
 * root in slot 0 and the welcome image in slot 1. The constructor hands the image up and keeps the
 * root. The web screens include this binding and drive its invalidate and execute calls.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;

public class WelcomeBindingImpl extends WelcomeBinding {
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // The welcome image goes to slot 1, which is passed to the base constructor.
        VIEW_IDS.put(R.id.welcomeImg, 1);
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll() sets it to 1 until executeBindings()
     * clears it.
     */
    public long dirtyFlags = -1L;

    public final RelativeLayout rootLayout;

    public WelcomeBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view) {

        // The 2 is the array size: the root plus one id.
        this(bindingComponent,
                view,
                ViewDataBinding.mapBindings(bindingComponent, view, 2, null, VIEW_IDS));
    }

    private WelcomeBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view,
            final Object[] array) {

        super(bindingComponent, view,
                0,
                (ImageView) array[1]);

        rootLayout = (RelativeLayout) array[0];
        rootLayout.setTag(null);
        // Registers this binding on the root so DataBindingUtil.getBinding(view) finds it.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clears the pending mark under the lock, so a concurrent invalidateAll() cannot tear
            // the long value.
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
