package app.readaloud;

/** Where shortened speech may end. */
public final class SpeechTrim {
    private SpeechTrim() {
    }

    /** Characters dropped from the end of shortened speech: whitespace and clause punctuation. */
    public static boolean isTrimChar(char c) {
        return Character.isWhitespace(c) || ",;:-\u2013\u2014".indexOf(c) >= 0;
    }
}
