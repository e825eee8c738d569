// Stand-in for androidx.databinding.DataBinderMapper of the data binding runtime (androidx.databinding:databinding-runtime),
// which no registry here serves: the type of the layout -> binding map that the app's DataBinderMapperImpl is.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
