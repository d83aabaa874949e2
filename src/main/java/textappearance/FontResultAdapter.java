package textappearance;

import fonts.FontCallback;
import resources.FontLoadCallback;

import android.graphics.Typeface;

/**
 * Bridges a font resource load back to a FontCallback and records the result on the appearance.
 */
public final class FontResultAdapter extends FontLoadCallback {
    public final TextAppearance appearance;
    public final FontCallback callback;

    public FontResultAdapter(TextAppearance appearance, FontCallback callback) {
		this.appearance = appearance;
		this.callback = callback;
	}

	@Override
	public final void onRequestFailed(int reason) {
		// Marked resolved even on failure, so getFont returns the fallback typeface instead of
		// retrying.
		appearance.typefaceResolved = true;
		callback.onFontFailed(reason);
	}

	@Override
    public final void onRequestSuccess(Typeface typeface) {
		// The loaded font gets the appearance's text style before it is cached and delivered.
		appearance.typeface = Typeface.create(typeface, appearance.textStyle);
		appearance.typefaceResolved = true;
		Typeface font = appearance.typeface;
		callback.onFontRetrieved(font, false);
	}
}
