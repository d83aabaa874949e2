package calls;

/** Whether a phone call is ringing or in progress, as the listening service's call watcher last saw it. */
public final class CallState {
    public static volatile boolean inCall;

    private CallState() {
    }
}
