/*
 * Rebuilds saved view state from a parcel; both switches have only a default branch, so every kind
 * yields BottomSheetSavedState and arrays of it.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator of saved view states; kind 6 makes BottomSheetSavedState. */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (kind) {
            default:
                return new BottomSheetSavedState(source, loader);
        }
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Without a loader, null is passed on to the state's constructor.
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            default:
                return new BottomSheetSavedState[size];
        }
    }
}
