/*
 * A marker with one shared INSTANCE, kept single by the private constructor.
 */
package wake;

public final class NoDestination {
    public static final NoDestination INSTANCE = new NoDestination();

    private NoDestination() {
    }

    @Override
    public String toString() {
        return "NoDestination";
    }
}
