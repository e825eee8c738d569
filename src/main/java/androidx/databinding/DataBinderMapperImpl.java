/*
 * Turns an inflated layout's root view and its layout id into the matching binding object.
 * getDataBinder picks the binding class by comparing the id with each known layout, and checkTag
 * first confirms that the root's tag names that same layout. Every call needs a tagged root, and
 * the mapper keeps no state between calls.
 */
package androidx.databinding;

import android.view.View;

import app.binding.ActivityWebBindingImpl;
import app.binding.DownloadActivityBindingImpl;
import app.binding.FileViewActivityBindingImpl;
import app.binding.ItemTitleBarBindingImpl;
import app.binding.UpdateDialogBindingImpl;
import app.binding.WebActivityBindingImpl;
import app.binding.WelcomeBindingImpl;
import app.binding.X5ActivityWebBindingImpl;
import app.binding.X5WebActivityBindingImpl;
import com.meldatro.h5app.sco.R;

/**
 * The map from each bound layout to its binding class that data binding's compiler would generate. A layout's root
 * carries the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The null-tag check runs before any id is matched, so even an unknown id throws when the root
     * has no tag. A known id with a matching tag gives its binding, and any other id gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Class names do not follow layout names: activity_main binds through
        // WebActivityBindingImpl, while layout_web_view binds through ActivityWebBindingImpl. Keep
        // each id, tag name and class together when editing a branch.
        if (layoutId == R.layout.activity_main) {
            // Example: for activity_main the tag must equal "layout/activity_main_0"; a root
            // tagged "layout/activity_main_1" throws instead of being bound.
            checkTag(tag, "activity_main");
            return new WebActivityBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.activity_main_x5) {
            checkTag(tag, "activity_main_x5");
            return new X5WebActivityBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.activity_welcome) {
            checkTag(tag, "activity_welcome");
            return new WelcomeBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.layout_web_view) {
            checkTag(tag, "layout_web_view");
            return new ActivityWebBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.layout_x5_web_view) {
            checkTag(tag, "layout_x5_web_view");
            return new X5ActivityWebBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.activity_download_view) {
            checkTag(tag, "activity_download_view");
            return new DownloadActivityBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.activity_file_view) {
            checkTag(tag, "activity_file_view");
            return new FileViewActivityBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.item_title_bar) {
            checkTag(tag, "item_title_bar");
            return new ItemTitleBarBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.dialog_update) {
            checkTag(tag, "dialog_update");
            return new UpdateDialogBindingImpl(bindingComponent, view);
        }
        // No listed layout matched, so the caller gets null rather than an exception.
        return null;
    }

    private static void checkTag(Object tag, String layout) {
        // equals is called on the built String, so a tag of any other type simply fails the
        // comparison and appears in the message through its toString.
        if (!("layout/" + layout + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layout + " is invalid. Received: " + tag);
        }
    }
}
