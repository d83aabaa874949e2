package q2;

import java.util.List;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt under its short names. */
public final class i_2 {

    /** lastIndexOf(char); the start index and ignoreCase are the defaults. */
    public static int U(CharSequence text, char c, int unused, int defaults) {
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    /** indexOf(char); the start index and ignoreCase are the defaults. */
    public static int Q(CharSequence text, char c, int unused, boolean ignoreCase, int defaults) {
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static boolean N(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static boolean T(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static List<String> V(CharSequence text) {
        return StringsKt.lines(text);
    }

    public static String X(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static List<String> a0(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** take(text, n), with the count first. */
    public static String f0(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static CharSequence g0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
