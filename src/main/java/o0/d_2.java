package o0;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

import androidx.core.text.PrecomputedTextCompat;

/** PrecomputedTextCompat.Params. */
public final class d_2 {
    public final PrecomputedTextCompat.Params params;

    public d_2(PrecomputedText.Params wrapped) {
        params = new PrecomputedTextCompat.Params(wrapped);
    }

    public d_2(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        params = new PrecomputedTextCompat.Params.Builder(paint).setTextDirection(textDirection)
                .setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
    }
}
