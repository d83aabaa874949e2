package app.wake;

/** The model loader's error messages: text around a number. */
public final class ModelMessages {
    private ModelMessages() {
    }

    public static String concat(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
