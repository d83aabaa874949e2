/*
 * Chains after the asynchronous load started by TextAppearance.updateDrawState. On success it
 * re-applies the delivered font to the captured paint, then passes the result on to the wrapped
 * callback. On failure the paint keeps the fallback typeface set before the load, and only the
 * wrapped callback is told.
 */
package textappearance;

import com.google.android.material.resources.TextAppearanceFontCallback;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class PaintFontCallback extends TextAppearanceFontCallback {
    public final Context context;
    public final TextAppearanceFontCallback callback;
    public final TextAppearance appearance;
    public final TextPaint paint;

    public PaintFontCallback(TextAppearance appearance, Context context, TextPaint paint, TextAppearanceFontCallback callback) {
		this.appearance = appearance;
		this.context = context;
		this.paint = paint;
		this.callback = callback;
	}

	@Override
	public final void onFontRetrievalFailed(int error) {
		callback.onFontRetrievalFailed(error);
	}

	@Override
	public final void onFontRetrieved(Typeface typeface, boolean fromCache) {
		// The paint is updated before forwarding, so the caller sees the new font already applied.
		appearance.applyFontToPaint(context, paint, typeface);
		callback.onFontRetrieved(typeface, fromCache);
	}
}
