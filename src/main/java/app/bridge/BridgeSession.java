package app.bridge;

/** The home screen's live page session, to which the listening service can hand a command. */
public abstract class BridgeSession {
}
