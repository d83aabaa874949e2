package app.databinding;

import android.view.View;
import android.view.ViewGroup;

/** The view lookup of the view bindings (as androidx.viewbinding.ViewBindings does it). */
public final class ViewBindings {

    private ViewBindings() {
    }

    /** The first view with this id below one of root's direct children, or null. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int index = 0; index < count; index++) {
            View found = group.getChildAt(index).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
