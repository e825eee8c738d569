/*
 * Binds the web layout without any expressions. The public constructor walks the inflated tree
 * once with mapBindings into a five-slot array, and the private constructor casts the slots and
 * passes the views to the superclass. The only state is dirtyFlags: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings tests it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;

import com.meldatro.h5app.sco.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public class ActivityWebBindingImpl extends PreviewActivityBinding {

    /**
     * Slot numbers for mapBindings. Slot 0 holds the root itself, so the ids take slots 1 to 4 and
     * the array size passed is 5.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.web, 1);
        viewIdMap.put(R.id.previewView, 2);
        viewIdMap.put(R.id.emptyv, 3);
        viewIdMap.put(R.id.progressBar, 4);
    }

    public long dirtyFlags;
    public final FrameLayout rootLayout;

    public ActivityWebBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (QMUIEmptyView) bindings[3], (FrameLayout) bindings[2], (ProgressBar) bindings[4], (WebView) bindings[1]);
        dirtyFlags = -1;

        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tagging the root with this instance lets DataBindingUtil.getBinding return it from the
        // view later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Replaces the initial -1 with 0x1 and queues the first rebind.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
