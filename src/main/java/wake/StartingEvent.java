/*
 * A marker with one shared INSTANCE, kept single by its private constructor.
 */
package wake;

public final class StartingEvent {
    public static final StartingEvent INSTANCE = new StartingEvent();

    private StartingEvent() {
    }

    @Override
    public String toString() {
        return "StartingEvent";
    }
}
