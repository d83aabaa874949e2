package typefaces;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

/** Material's TypefaceUtils.maybeCopyWithFontWeightAdjustment. */
public abstract class TypefaceAdjuster {
    public static Typeface getLocaleTypeface(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && configuration.fontWeightAdjustment != 0) {
            int weight = Math.min(Math.max(typeface.getWeight() + configuration.fontWeightAdjustment, 1), 1000);
            return Typeface.create(typeface, weight, typeface.isItalic());
        }
        return null;
    }
}
