package B;

/** Outlined data-class helpers for hashCode and toString. */
public final class r_2 {

    /** (hash + value) * multiplier */
    public static int f(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    /** (hash + value's hash) * multiplier; a null value hashes to 0. */
    public static int g(int hash, int multiplier, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static String n(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** The name of a TensorFlow Lite data type held as its ordinal + 1 (0 for none). */
    public static String w(int dataType) {
        switch (dataType) {
            case 1:
                return "FLOAT32";
            case 2:
                return "INT32";
            case 3:
                return "UINT8";
            case 4:
                return "INT64";
            case 5:
                return "STRING";
            case 6:
                return "BOOL";
            case 7:
                return "INT16";
            case 8:
                return "INT8";
            default:
                return "null";
        }
    }
}
