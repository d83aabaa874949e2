package resources;

import android.graphics.Typeface;

/** ResourcesCompat.FontCallback. */
public abstract class FontLoadCallback {
    public abstract void onRequestSuccess(Typeface typeface);

    public abstract void onRequestFailed(int reason);

    public final void postFailure(int reason) {
        onRequestFailed(reason);
    }
}
