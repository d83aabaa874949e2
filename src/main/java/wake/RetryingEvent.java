/*
 * A marker with one shared INSTANCE, kept single by its private constructor.
 */
package wake;

public final class RetryingEvent {
    public static final RetryingEvent INSTANCE = new RetryingEvent();

    private RetryingEvent() {
    }

    @Override
    public String toString() {
        return "RetryingEvent";
    }
}
