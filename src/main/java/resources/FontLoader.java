package resources;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** ResourcesCompat's font loading. */
public abstract class FontLoader {
    public static Typeface fetchFont(Context context, int id) {
        return ResourcesCompat.getFont(context, id);
    }

    /** Loads the font; only a cached font is returned when cacheOnly, with the callback told the result. */
    public static Typeface requestFont(Context context, int id, TypedValue value, int style, FontLoadCallback callback, boolean handler, boolean cacheOnly) {
        Typeface typeface = ResourcesCompat.getCachedFont(context, id);
        if (typeface == null && !cacheOnly) {
            typeface = ResourcesCompat.getFont(context, id);
        }
        if (callback != null) {
            if (typeface != null) {
                callback.onRequestSuccess(typeface);
            } else {
                callback.postFailure(-3);
            }
        }
        return typeface;
    }
}
