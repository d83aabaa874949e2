package resources;

/** Size checks for the wake model's tensors. */
public abstract class ColorResources {
    /** Throws IllegalArgumentException unless the array holds exactly the expected number of values. */
    public static void checkLength(int actual, int expected, String name) {
        if (actual != expected) {
            throw new IllegalArgumentException(name + " has " + actual + " values, expected " + expected);
        }
    }
}
