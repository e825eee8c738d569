/*
 * Builds the web screen's binding, which holds a nested welcome binding. mapBindings fills a
 * seven-slot array: slot 0 is the root, slot 1 the web container, slot 2 the included welcome
 * layout's binding, and slots 3–6 the views keyed in VIEW_IDS. The private constructor casts these
 * into the base fields and keeps the included binding. invalidateAll(), executeBindings() and
 * hasPendingBindings() each handle this binding first and then the included one.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.view.Title;
import com.meldatro.h5app.webview.NormalWebView;

public class WebActivityBindingImpl extends WebActivityBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(7);

    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slot 1, the web container, holds one include, layout activity_welcome, whose binding is
        // stored at index 2 of the mapped array.
        INCLUDES.layouts[1] = new String[]{"activity_welcome"};
        INCLUDES.indexes[1] = new int[]{2};
        INCLUDES.layoutIds[1] = new int[]{R.layout.activity_welcome};

        // Ids start at 3 because slots 0–2 are taken by the root, the container and the include.
        VIEW_IDS.put(R.id.title, 3);
        VIEW_IDS.put(R.id.webN, 4);
        VIEW_IDS.put(R.id.address, 5);
        VIEW_IDS.put(R.id.address_text, 6);
    }

    /**
     * Follows the same cycle as the other bindings: invalidateAll() sets it to 1 and
     * executeBindings() clears it.
     */
    public long dirtyFlags = -1L;

    public final WelcomeBinding welcomeInclude; // @Nullable

    public WebActivityBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view) {

        this(bindingComponent,
                view,
                ViewDataBinding.mapBindings(bindingComponent, view, 7, INCLUDES, VIEW_IDS));
    }

    private WebActivityBindingImpl(
            final DataBindingComponent bindingComponent,
            final View view,
            final Object[] array) {

        super(bindingComponent, view,
                0,
                (FrameLayout) array[5],
                (TextView) array[6],
                (FrameLayout) array[1],
                (Title) array[3],
                (NormalWebView) array[4],
                (ConstraintLayout) array[0]);

        // The container and, further down, the root lose their tags now that they are mapped.
        this.webContainer.setTag(null);
        this.welcomeInclude = (WelcomeBinding) array[2];
        WelcomeBinding welcomeBinding = this.welcomeInclude;
        // The include is nullable; setContainedBinding links it only when it is present.
        setContainedBinding(welcomeBinding);
        this.rootLayout.setTag(null);

        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }

        // Runs the included welcome binding's pending work after this binding's own flag is
        // cleared.
        executeBindingsOn(this.welcomeInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) return true;
        }

        // Reports pending if the included binding still has work, even when this binding's own
        // flag is clear.
        return this.welcomeInclude.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }

        // The include is marked before requestRebind() runs for this binding.
        this.welcomeInclude.invalidateAll();
        this.requestRebind();
    }

}
