package app.enums;

/** The codes of an enum kept as ints: each code is its constant's ordinal plus one. */
public final class Mappings {
    private Mappings() {
    }

    /** The codes of an enum with count constants, in declaration order. */
    public static int[] valuesOf(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static int indexOf(int code) {
        return code - 1;
    }
}
