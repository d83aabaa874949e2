package alarms;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The alarms ringing right now, and who wants to hear when that changes. Whoever starts or stops
 * an alarm updates alarms and calls each listener with it.
 */
public final class AlarmRegistry {

    public interface Listener {
        void onAlarms(Collection<?> ringing);
    }

    public static final CopyOnWriteArrayList<Object> alarms = new CopyOnWriteArrayList<>();
    public static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private AlarmRegistry() {
    }

    /** An alarm starts ringing. */
    public static void ring(Object alarm) {
        alarms.addIfAbsent(alarm);
        notifyListeners();
    }

    /** A ringing alarm is stopped. */
    public static void stop(Object alarm) {
        if (alarms.remove(alarm)) {
            notifyListeners();
        }
    }

    private static void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onAlarms(alarms);
        }
    }
}
