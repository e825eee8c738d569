/*
 * Builds the update dialog's binding. mapBindings fills an eleven-slot array with the root in slot
 * 0 and ten views in slots 1–10, placed by the ids in VIEW_IDS. The private constructor casts
 * those slots, in a fixed order, into the base class's constructor. Nothing is bound, so the dirty
 * flag only records a pending rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;

public class UpdateDialogBindingImpl extends UpdateDialogBinding {
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slot numbers here drive the casts below: for example, cancel in slot 10 is passed first
        // and img in slot 1 fifth.
        VIEW_IDS.put(R.id.img, 1);
        VIEW_IDS.put(R.id.container, 2);
        VIEW_IDS.put(R.id.tip, 3);
        VIEW_IDS.put(R.id.content, 4);
        VIEW_IDS.put(R.id.confirm, 5);
        VIEW_IDS.put(R.id.install, 6);
        VIEW_IDS.put(R.id.tv_retry, 7);
        VIEW_IDS.put(R.id.progress, 8);
        VIEW_IDS.put(R.id.tv_progress, 9);
        VIEW_IDS.put(R.id.cancel, 10);
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll() sets it to 1 until executeBindings()
     * clears it.
     */
    public long dirtyFlags = -1L;

    public final ConstraintLayout rootLayout;

    public UpdateDialogBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view) {

        // The 11 is the array size: the root plus the ten ids.
        this(bindingComponent,
                view,
                ViewDataBinding.mapBindings(bindingComponent, view, 11, null, VIEW_IDS));
    }

    private UpdateDialogBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view,
            final Object[] array) {

        // Slots go in the base constructor's parameter order, not slot order, so reordering either
        // side silently mismatches views and casts.
        super(bindingComponent, view,
                0,
                (ImageView) array[10],
                (TextView) array[5],
                (ConstraintLayout) array[2],
                (TextView) array[4],
                (ImageView) array[1],
                (TextView) array[6],
                (ProgressBar) array[8],
                (TextView) array[3],
                (TextView) array[9],
                (TextView) array[7]);

        rootLayout = (ConstraintLayout) array[0];
        rootLayout.setTag(null);
        // Registers this binding on the root so DataBindingUtil.getBinding(view) returns it.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // The lock keeps the 64-bit write consistent with a concurrent invalidateAll().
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
