package q2;

import kotlin.text.StringsKt;

/** kotlin.text String comparisons. */
public final class q_2 {

    public static boolean G(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    /** equals(a, b, ignoreCase = true). */
    public static boolean H(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static boolean L(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
