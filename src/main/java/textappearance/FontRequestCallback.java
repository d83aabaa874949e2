/*
 * Reacts to the end of a font request by clearing the pending flag on the holder's target, but
 * only while that target still matches the typeface. Setting cancelled to true turns both
 * callbacks into no-ops.
 */
package textappearance;

import app.core.MultiAdapter;
import com.google.android.material.resources.TextAppearanceFontCallback;

import android.graphics.Typeface;

public final class FontRequestCallback extends TextAppearanceFontCallback {
	public boolean cancelled;
	public final Typeface typeface;
	public final MultiAdapter appearanceHolder;

	public FontRequestCallback(MultiAdapter appearanceHolder, Typeface typeface) {
		this.typeface = typeface;
		this.appearanceHolder = appearanceHolder;
	}

	@Override
	public final void onFontRetrievalFailed(int error) {
		if (cancelled) return;
		FontTarget target = (FontTarget) appearanceHolder.target;
		if (target.matchesTypeface(typeface)) {
			target.setPending(false);
		}
	}

	@Override
	public final void onFontRetrieved(Typeface typeface, boolean fromCache) {
		if (cancelled) return;
		FontTarget target = (FontTarget) appearanceHolder.target;
		// Here typeface is the delivered parameter, which shadows the field. The failure path
		// instead tests the typeface captured at construction.
		if (target.matchesTypeface(typeface)) {
			target.setPending(false);
		}
	}
}
