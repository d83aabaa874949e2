package app.enums;

/** Helpers for enums kept as int codes, where a code is its constant's ordinal plus one. */
public final class EnumCodes {
    private EnumCodes() {
    }

    public static int ordinal(int code) {
        return code - 1;
    }

    /** The ordinal of a code that may not be null: a code of 0 (null) throws NullPointerException. */
    public static int nonNullOrdinal(int code) {
        if (code == 0) {
            throw new NullPointerException();
        }
        return code - 1;
    }

    public static String join(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
