package app.wake;

/** Size checks for the wake model's tensors. */
public final class TensorSizes {

    /** Throws IllegalArgumentException unless the array holds exactly the expected number of values. */
    public static void requireSize(int actual, int expected, String label) {
        if (actual != expected) {
            throw new IllegalArgumentException(label + " has " + actual + " values, expected " + expected);
        }
    }
}
