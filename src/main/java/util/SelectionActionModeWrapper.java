/*
 * Forwards each ActionMode.Callback event to the stored callback and returns its answer unchanged,
 * so the wrapper can be set wherever the TextView's own selection callback would go; the TextView
 * it keeps is not read by any of these methods.
 */
package util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Wraps a TextView's custom selection action-mode callback on SDK 26-27 (see
 * AndroidCompat.wrapActionModeCallback); every call goes to the wrapped callback.
 */
public final class SelectionActionModeWrapper implements ActionMode.Callback {
    public final ActionMode.Callback callback;
    public final TextView textView;

    public SelectionActionModeWrapper(ActionMode.Callback callback, TextView textView) {
        this.callback = callback;
        this.textView = textView;
    }

    /**
     * A false from the wrapped callback aborts the action mode before any menu is shown.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    /**
     * True tells the framework the menu was changed and must be refreshed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }
}
