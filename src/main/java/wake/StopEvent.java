/*
 * A marker whose private constructor leaves INSTANCE as its one value.
 */
package wake;

public final class StopEvent {
    public static final StopEvent INSTANCE = new StopEvent();

    private StopEvent() {
    }

    @Override
    public String toString() {
        return "StopEvent";
    }
}
