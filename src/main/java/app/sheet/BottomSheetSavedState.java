/*
 * Saves and restores a Material bottom sheet's peek height, state and its hideable, skip-collapsed
 * and fit-to-contents flags, stacked on the parent view's saved state. One constructor snapshots a
 * live BottomSheetBehavior, writeToParcel writes the values after the superclass data, and the
 * Parcel constructor reads them back in the same order.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<BottomSheetSavedState> CREATOR = new SavedStateCreator(6);
    public final int peekHeight;
    public final int state;
    public final boolean hideable;
    public final boolean skipCollapsed;
    public final boolean fitToContents;

    /**
     * Reads must follow writeToParcel's order exactly; each flag was written as 1 or 0, and any
     * value other than 1 reads as false.
     */
    public BottomSheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        this.peekHeight = source.readInt();
        this.state = source.readInt();
        this.hideable = source.readInt() == 1;
        this.skipCollapsed = source.readInt() == 1;
        this.fitToContents = source.readInt() == 1;
    }

    public BottomSheetSavedState(AbsSavedState superState, BottomSheetBehavior behavior) {
        super(superState);
        this.peekHeight = behavior.getPeekHeight();
        this.state = behavior.getState();
        this.hideable = behavior.isHideable();
        this.skipCollapsed = behavior.getSkipCollapsed();
        this.fitToContents = behavior.isFitToContents();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.peekHeight);
        out.writeInt(this.state);
        out.writeInt(this.hideable ? 1 : 0);
        out.writeInt(this.skipCollapsed ? 1 : 0);
        out.writeInt(this.fitToContents ? 1 : 0);
    }
}
