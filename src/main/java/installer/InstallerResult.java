package installer;

import app.bridge.ResultSink;
import session.WakeSession;

/**
 * Process-wide hub for the home screen's result sinks: updateSink for the created activity,
 * resumedSink and its session for the resumed one.
 */
public final class InstallerResult {
    public static volatile ResultSink updateSink;
    public static volatile ResultSink resumedSink;
    public static volatile WakeSession session;

    private InstallerResult() {
    }
}
