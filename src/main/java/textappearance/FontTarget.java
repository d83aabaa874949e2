package textappearance;

import android.graphics.Typeface;

/** A view whose typeface is waiting for a font load. */
public interface FontTarget {
    boolean matchesTypeface(Typeface typeface);

    void setPending(boolean pending);
}
