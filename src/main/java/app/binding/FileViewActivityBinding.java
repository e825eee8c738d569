/*
 * Declares the binding base for the file-view screen, holding the file view and title bar that the
 * subclass supplies. It can also inflate its own layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.view.TBSFileView;
import com.meldatro.h5app.view.Title;

public abstract class FileViewActivityBinding extends ViewDataBinding {
    public static final int VIEW_TYPE = 0;

    public final TBSFileView fileView;

    public final Title titleBar;

    public FileViewActivityBinding(
            final Object object,
            final View view,
            final int n,
            final TBSFileView tbsFileView,
            final Title title) {

        super(object, view, n);
        this.fileView = tbsFileView;
        this.titleBar = title;
    }

    public static FileViewActivityBinding inflate(LayoutInflater inflater) {
        // Inflates activity_file_view with no parent and without attaching, and returns the
        // binding DataBindingUtil creates for that layout as this type.
        return DataBindingUtil.inflate(inflater, R.layout.activity_file_view, null, false);
    }

}
