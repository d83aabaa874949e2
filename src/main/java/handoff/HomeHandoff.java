package handoff;

import app.bridge.BridgeSession;
import session.HomePageSession;

/**
 * What the listening service and the home screen share: updateSink while a home screen is created,
 * resumedSink while one is resumed (a command is handed to its microphone only then) with its
 * session, and the callback to run once the microphone has been taken over.
 */
public final class HomeHandoff {

    public static volatile BridgeSession updateSink;
    public static volatile BridgeSession resumedSink;
    public static volatile HomePageSession session;
    public static volatile Runnable callback;

    private HomeHandoff() {
    }
}
