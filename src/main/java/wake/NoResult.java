/*
 * A marker whose private constructor leaves INSTANCE as its one value.
 */
package wake;

public final class NoResult {
    public static final NoResult INSTANCE = new NoResult();

    private NoResult() {
    }

    @Override
    public String toString() {
        return "NoResult";
    }
}
