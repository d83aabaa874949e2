package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.sheet.BottomSheetSavedState;

/** Parcelable creators; kind 6 makes BottomSheetSavedState. */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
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
