package styles;

/** Material's text appearance styleables. */
public abstract class StyleableAttrs {
    public static final int[] TEXT_APPEARANCE = com.google.android.material.R.styleable.TextAppearance;
    public static final int[] LETTER_SPACING = com.google.android.material.R.styleable.MaterialTextAppearance;
}
