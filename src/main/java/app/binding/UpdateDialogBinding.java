/*
 * Holds direct references to the update dialog's views so callers reach them without findViewById.
 * A generated subclass hands the views to the constructor, and inflate builds the whole binding
 * from the dialog layout. Field names differ from the parameter names: container becomes
 * progressPanel, content tvContent, progress progressBar, tip preProgressView and tvProgress
 * progressText.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.sco.R;

/**
 * Views of the update dialog. The constructor takes the ten views in the order of their ids
 * (cancel, confirm, container, content, img, install, progress, tip, tv_progress, tv_retry),
 * which is the order the Impl casts them.
 */
public abstract class UpdateDialogBinding extends ViewDataBinding {
    public static final int VIEW_TYPE = 0;

    /** The close button under the dialog. */
    public final ImageView cancel;

    /** The update button; it keeps its space while the download runs. */
    public final TextView confirm;

    /** The download's progress and the retry text. */
    public final ConstraintLayout progressPanel;

    /** The new version's notes. */
    public final TextView tvContent;

    public final ImageView img;

    /** The install button, shown once the download is done. */
    public final TextView install;

    public final ProgressBar progressBar;

    /** The hint shown until the download starts. */
    public final TextView preProgressView;

    public final TextView progressText;

    /** "更新失败，点击重试". */
    public final TextView tvRetry;

    /**
     * The first three arguments go unchanged to ViewDataBinding, and the ten views follow in id
     * order. Swapping two arguments of the same type, such as two TextViews, still compiles but
     * binds the wrong view.
     */
    public UpdateDialogBinding(
            final Object object,
            final View view,
            final int n,
            final ImageView cancel,
            final TextView confirm,
            final ConstraintLayout container,
            final TextView content,
            final ImageView img,
            final TextView install,
            final ProgressBar progress,
            final TextView tip,
            final TextView tvProgress,
            final TextView tvRetry) {

        // ViewDataBinding's constructor takes the binding component, the root view and the count
        // of observed local fields, in that order.
        super(object, view, n);
        this.cancel = cancel;
        this.confirm = confirm;
        this.progressPanel = container;
        this.tvContent = content;
        this.img = img;
        this.install = install;
        this.progressBar = progress;
        this.preProgressView = tip;
        this.progressText = tvProgress;
        this.tvRetry = tvRetry;
    }

    /**
     * DataBindingUtil inflates dialog_update and builds the binding through the mapper, which
     * checks the root tag before creating UpdateDialogBindingImpl. With attachToRoot false, root
     * only supplies layout params.
     */
    public static UpdateDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_update, root, attachToRoot);
    }

}
