/*
 * Builds the download screen's binding from an inflated view. mapBindings walks the view tree into
 * a seven-slot array, with slot 0 as the root and slots 1–6 as the views keyed by id in VIEW_IDS.
 * The private constructor casts those slots into the base fields. The layout binds no variables,
 * so the dirty flag only records whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.view.Title;

public class DownloadActivityBindingImpl extends DownloadActivityBinding {
    /**
     * Maps each view id to its slot in the mapped array, and the constructor's casts rely on these
     * numbers: for example, startDownLoad in slot 4 becomes retryButton and detProcess in slot 6
     * becomes progressText.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.title, 1);
        VIEW_IDS.put(R.id.imageView, 2);
        VIEW_IDS.put(R.id.textView2, 3);
        VIEW_IDS.put(R.id.startDownLoad, 4);
        VIEW_IDS.put(R.id.circleProgressBar, 5);
        VIEW_IDS.put(R.id.detProcess, 6);
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll() then sets it to 1, so hasPendingBindings() reports dirty
     * until executeBindings() clears it.
     */
    public long dirtyFlags = -1L;

    public final ConstraintLayout rootLayout;

    public DownloadActivityBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view) {

        // The 7 is the array size: the root plus the six ids above.
        this(bindingComponent,
                view,
                ViewDataBinding.mapBindings(bindingComponent, view, 7, null, VIEW_IDS));
    }

    private DownloadActivityBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view,
            final Object[] array) {

        super(bindingComponent, view,
                0,
                (QMUIProgressBar) array[5],
                (TextView) array[6],
                (ImageView) array[2],
                (QMUIRoundButton) array[4],
                (TextView) array[3],
                (Title) array[1]);

        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag(null);
        // Tagging the root with this binding lets DataBindingUtil.getBinding(view) find it later.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so executing only clears the pending mark. The lock keeps
            // this 64-bit write from tearing against invalidateAll() on another thread.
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
