/*
 * Builds strings by plain concatenation and folds field values into a running hash; most methods
 * are aliases that delegate to concat, hashObj, hashInt, hashLong or hashBool, where all the logic
 * sits.
 */
package app.home.status;

/**
 * Shared string-building and hash helpers of the value classes: each hash step adds a field's hash
 * to the running value and multiplies by multiplier, as data classes do.
 */
public final class Strings {
    private Strings() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the caller's builder rather than a new one, so sb keeps value and suffix
     * afterwards; a builder holding "A(x=" with "1" and ")" gives "A(x=1)".
     */
    public static String concat(StringBuilder sb, String value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String value, String suffix) {
        return concat(sb, value, suffix);
    }

    public static String appendValueAndClose(StringBuilder sb, String value, String suffix) {
        return concat(sb, value, suffix);
    }

    public static String closeWith(StringBuilder sb, String value, String suffix) {
        return concat(sb, value, suffix);
    }

    /**
     * The prefix comes first despite the parameter order: withValue(3, "n=") gives "n=3".
     */
    public static String withValue(int value, String prefix) {
        return prefix + value;
    }

    public static String withSuffix(String value, String suffix) {
        return value + suffix;
    }

    /**
     * Only separator and port are joined, separator first: portWithSeparator(8080, ":") gives
     * ":8080".
     */
    public static String portWithSeparator(int port, String separator) {
        return separator + port;
    }

    /** Joins a root-relative path to a base URL, without doubling the slash. */
    public static String joinPath(String base, String path) {
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    /**
     * An empty sequence counts as blank; text must not be null, since length() is called on it.
     */
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int hashObj(int acc, int multiplier, Object value) {
        // A null value adds 0 and int arithmetic wraps on overflow; acc 1, multiplier 31 and value
        // "a" (hash 97) give (1 + 97) * 31 = 3038.
        return (acc + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static int hashWith(int acc, int multiplier, String value) {
        return hashObj(acc, multiplier, value);
    }

    public static int hashString(int acc, int multiplier, String value) {
        return hashObj(acc, multiplier, value);
    }

    public static int mixString(int acc, int multiplier, String value) {
        return hashObj(acc, multiplier, value);
    }

    public static int combineHash(int acc, int multiplier, String value) {
        return hashObj(acc, multiplier, value);
    }

    public static int combineHash(long value, int acc, int multiplier) {
        return hashLong(value, acc, multiplier);
    }

    public static int hashInt(int value, int acc, int multiplier) {
        // Integer.hashCode returns the value itself, so this is (acc + value) * multiplier.
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int hashLong(long value, int acc, int multiplier) {
        // Long.hashCode XORs the upper and lower 32 bits, so small non-negative longs hash like
        // the same int.
        return (acc + Long.hashCode(value)) * multiplier;
    }

    public static int hashWithLong(long value, int acc, int multiplier) {
        return hashLong(value, acc, multiplier);
    }

    public static int hashBool(int acc, int multiplier, boolean value) {
        // Boolean.hashCode adds 1231 for true and 1237 for false.
        return (acc + Boolean.hashCode(value)) * multiplier;
    }

    public static int hashBoolean(int acc, int multiplier, boolean value) {
        return hashBool(acc, multiplier, value);
    }

    public static int hashWithBoolean(int acc, int multiplier, boolean value) {
        return hashBool(acc, multiplier, value);
    }

    public static int mixBoolean(int acc, int multiplier, boolean value) {
        return hashBool(acc, multiplier, value);
    }
}
