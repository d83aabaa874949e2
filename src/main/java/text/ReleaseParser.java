package text;

/** Message text built around a number. */
public final class ReleaseParser {
    private ReleaseParser() {
    }

    public static String concat(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
