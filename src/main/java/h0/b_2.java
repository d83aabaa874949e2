package h0;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** ResourcesCompat.FontCallback; h is its posted success. */
public abstract class b_2 extends ResourcesCompat.FontCallback {
    public final void h(Typeface typeface) {
        onFontRetrieved(typeface);
    }
}
