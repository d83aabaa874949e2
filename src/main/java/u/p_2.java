package u;

/** Kotlin runtime helpers: string concatenation and the ordinal of an unboxed enum (ordinal + 1). */
public final class p_2 {

    public static String d(String text, Object value) {
        return text + value;
    }

    public static int h(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }
}
