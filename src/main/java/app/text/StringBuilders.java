package app.text;

/** The last step of a data class toString: the last value, the closing text, toString(). */
public final class StringBuilders {

    public static String appendAndClose(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendAndClose(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
