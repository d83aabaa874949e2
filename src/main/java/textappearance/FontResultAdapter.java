/*
 * Adapts the ResourcesCompat font callback started by TextAppearance.loadFontAsync to a
 * TextAppearanceFontCallback. Either outcome sets typefaceResolved, so later getFont calls return
 * the stored typeface without loading again.
 */
package textappearance;

import com.google.android.material.resources.TextAppearanceFontCallback;
import androidx.core.content.res.ResourcesCompat;

import android.graphics.Typeface;

/**
 * Bridges a font resource load back to a TextAppearanceFontCallback and records the result on the appearance.
 */
public final class FontResultAdapter extends ResourcesCompat.FontCallback {
    public final TextAppearance appearance;
    public final TextAppearanceFontCallback callback;

    public FontResultAdapter(TextAppearance appearance, TextAppearanceFontCallback callback) {
		this.appearance = appearance;
		this.callback = callback;
	}

	@Override
	public final void onFontRetrievalFailed(int reason) {
		// On failure the typeface is left as it was, so the fallback from resolveTypeface stays in
		// place.
		appearance.typefaceResolved = true;
		callback.onFontRetrievalFailed(reason);
	}

	@Override
    public final void onFontRetrieved(Typeface typeface) {
		// The appearance's style is applied before the font is stored. The callback receives that
		// styled font with fromCache false.
		appearance.typeface = Typeface.create(typeface, appearance.textStyle);
		appearance.typefaceResolved = true;
		Typeface font = appearance.typeface;
		callback.onFontRetrieved(font, false);
	}
}
