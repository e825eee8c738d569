// Stand-in for androidx.databinding.DataBindingUtil of the data binding runtime (androidx.databinding:databinding-runtime),
// which no registry here serves. Only the members the app calls: inflate a layout and bind it through the app's
// DataBinderMapperImpl (layout id -> binding class). Own code written from the app's callers.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // With attachToParent, only the last child added is bound, unlike the library, which binds
        // every child the inflation added, as a merge root adds several.
        if (parent != null && attachToParent) {
            // inflate returned parent: the layout's root is the child just added
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(null, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
