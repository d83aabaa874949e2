package fonts;

import android.graphics.Typeface;

/** Material's TextAppearanceFontCallback. */
public abstract class FontCallback {
    public abstract void onFontRetrieved(Typeface typeface, boolean fromCache);

    public abstract void onFontFailed(int reason);
}
