/*
 * Reads a text appearance style into fields, then turns them into a Typeface and paint settings.
 * Font lookup has three tiers: a cached font resource, a synchronous or asynchronous
 * ResourcesCompat load, and a fallback built from the family name or the fontFamily int. typeface
 * and typefaceResolved are the shared state, and once typefaceResolved is true getFont returns the
 * stored typeface. updateDrawState puts a fallback font on the paint at once and lets
 * PaintFontCallback replace it when an asynchronous load completes.
 */
package textappearance;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceFontCallback;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

public final class TextAppearance {
    /**
     * Null until resolveTypeface, getFont or FontResultAdapter fills it in.
     */
    public Typeface typeface;
	public boolean typefaceResolved = false;
	public final int fontResId;
	public final String fontFamilyName;
    public final int fontFamily;
	public final int textStyle;
	public final float letterSpacing;
	public final boolean hasLetterSpacing;
	public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
	public final ColorStateList shadowColor;
	public float textSize;
	public final ColorStateList textColor;

    /**
     * Reads text appearance attributes by index into R.styleable.TextAppearance. Index 12
     * takes precedence over 10 for the font.
     */
    public TextAppearance(Context context, int resId) {
		var a = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
        textSize = a.getDimension(0, 0.0f);
        textColor = MaterialResources.getColorStateList(context, a, 3);
		MaterialResources.getColorStateList(context, a, 4);
		MaterialResources.getColorStateList(context, a, 5);
        textStyle = a.getInt(2, 0);
        // Defaults to 1, which resolveTypeface maps to sans serif when no family name yields a
        // typeface.
        fontFamily = a.getInt(1, 1);
		// The same index feeds both the resource id and the family name, so both always come from
		// one attribute.
		int fontNameId = a.hasValue(12) ? 12 : 10;
		fontResId = a.getResourceId(fontNameId, 0);
        fontFamilyName = a.getString(fontNameId);
		a.getBoolean(14, false);
		shadowColor = MaterialResources.getColorStateList(context, a, 6);
        shadowDx = a.getFloat(7, 0.0f);
        shadowDy = a.getFloat(8, 0.0f);
        shadowRadius = a.getFloat(9, 0.0f);
		a.recycle();

        a = context.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        // Presence is recorded separately because 0 is both the default and a valid spacing.
        hasLetterSpacing = a.hasValue(0);
        letterSpacing = a.getFloat(0, 0.0f);
		a.recycle();
	}

    public final void resolveTypeface() {
		// Only fills in a missing typeface, so a font already loaded or cached is never replaced
		// here.
		if (typeface == null) {
			String name = fontFamilyName;
			if (name != null) {
				typeface = Typeface.create(name, textStyle);
			}

			if (typeface == null) {
				// Reached when no family name is set or Typeface.create returned null. For
				// example, fontFamily 3 gives monospace and any value outside 1 to 3 gives the
				// default typeface, each restyled with textStyle.
				typeface = switch (fontFamily) {
                    case 1 -> Typeface.SANS_SERIF;
                    case 2 -> Typeface.SERIF;
                    case 3 -> Typeface.MONOSPACE;
                    default -> Typeface.DEFAULT;
                };
				typeface = Typeface.create(typeface, textStyle);
			}
		}
	}

	public final Typeface getFont(Context context) {
		if (typefaceResolved) return typeface;

		if (!context.isRestricted()) {
			// Missing resources and unsupported operations fall back silently. Any other exception
			// is logged before the fallback.
			try {
				typeface = ResourcesCompat.getFont(context, fontResId);
				if (typeface != null) {
					typeface = Typeface.create(typeface, textStyle);
				}
			} catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
			} catch (Exception e) {
				Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
			}
		}

		resolveTypeface();
		// Marked resolved even when only the fallback was found, so later calls never retry the
		// load.
		typefaceResolved = true;
		return typeface;
	}

	public final void loadFontAsync(Context context, TextAppearanceFontCallback callback) {
		// A cached font resource is taken synchronously. Otherwise a fallback typeface is
		// prepared, so the field is non-null while the real font loads.
		if (hasFontResource(context)) {
			getFont(context);
		} else {
			resolveTypeface();
		}

		// With no font resource there is nothing to load, so the fallback becomes final.
		if (fontResId == 0) {
			typefaceResolved = true;
		}

		if (typefaceResolved) {
			// Resolved cases answer at once on the calling thread and report fromCache true.
			callback.onFontRetrieved(typeface, true);
		} else {
			try {
				FontResultAdapter adapter = new FontResultAdapter(this, callback);
				// Restricted contexts cannot load font resources
				if (context.isRestricted()) {
					adapter.onFontRetrievalFailed(androidx.core.provider.FontsContractCompat.FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION);
				} else {
					// FontResultAdapter stores the styled font and marks it resolved before
					// notifying the callback.
					ResourcesCompat.getFont(context, fontResId, new TypedValue(), 0, adapter);
				}
			} catch (Resources.NotFoundException e) {
				// Failures mark the appearance resolved too, so the fallback typeface stays and no
				// retry is made.
				typefaceResolved = true;
				callback.onFontRetrievalFailed(androidx.core.provider.FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
			} catch (Exception e) {
				Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
				typefaceResolved = true;
				callback.onFontRetrievalFailed(androidx.core.provider.FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
			}
		}
	}

	public final boolean hasFontResource(Context context) {
		// Short-circuits so the cache is consulted only for a nonzero id in an unrestricted
		// context.
		return (fontResId != 0) && (!context.isRestricted() && (ResourcesCompat.getCachedFont(context, fontResId) != null));
	}

	public final void applyToPaint(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
		updateDrawState(context, paint, callback);
		// The color is picked for the paint's current drawable state, falling back to the list's
		// default color, or black when no color list was read.
		paint.setColor(textColor != null ? textColor.getColorForState(paint.drawableState, textColor.getDefaultColor()) : android.graphics.Color.BLACK);
		var shadowColorValue = 0;

		if (shadowColor != null) {
			shadowColorValue = shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor());
		}

        paint.setShadowLayer(this.shadowRadius, shadowDx, shadowDy, shadowColorValue);
	}

	public final void updateDrawState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
		if (hasFontResource(context)) {
			applyFontToPaint(context, paint, getFont(context));
		} else {
			resolveTypeface();
			applyFontToPaint(context, paint, typeface);
			// The paint gets the fallback now. When fontResId is 0, loadFontAsync calls back at
			// once and the same font is applied again.
			loadFontAsync(context, new PaintFontCallback(this, context, paint, callback));
		}
	}

	public final void applyFontToPaint(Context context, TextPaint paint, Typeface font) {
		// A non-null adjusted copy from TypefaceUtils replaces the font; otherwise the given font
		// is used as is.
		var typeface = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), font);
		if (typeface != null) font = typeface;
		paint.setTypeface(font);
		// Synthesizes only the style bits the font lacks, so font must be non-null. textStyle
		// BOLD_ITALIC (3) with a bold font (style 1) leaves 2, which gives no fake bold but a skew
		// of -0.25.
		int style = textStyle & ~font.getStyle();
		paint.setFakeBoldText((style & Typeface.BOLD) != 0);
		paint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25F : 0.0F);
		paint.setTextSize(textSize);
		// Without the attribute, the paint keeps whatever letter spacing it already had.
		if (hasLetterSpacing) paint.setLetterSpacing(letterSpacing);
	}
}
