package handoff;

import bridge.BridgeSession;

/**
 * What the listening service and the home screen share while a command is handed to the home
 * screen's microphone: the page's live bridge session, and the callback to run once the
 * microphone has been taken over.
 */
public final class InstallerResult {

    public static volatile BridgeSession activeSession;
    public static volatile Runnable callback;

    private InstallerResult() {
    }

    public static String describe(Throwable failure) {
        return errors.InstallerResult.describe(failure);
    }
}
