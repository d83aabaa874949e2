package session;

import app.bridge.BridgeSession;

/**
 * The home screen page's live session while the screen is resumed: the listening service hands
 * commands to it until it is closed.
 */
public final class HomePageSession extends BridgeSession {
    /** Withdraws the session from the hub, so no command is handed to a screen that has gone. */
    public void close() {
        if (handoff.HomeHandoff.session == this) {
            handoff.HomeHandoff.session = null;
        }
    }
}
