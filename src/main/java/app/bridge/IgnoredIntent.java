package app.bridge;

/** The intent: link is dropped; reason is malformed, no-fallback or untrusted-fallback. */
public final class IgnoredIntent extends SetupIntentResult {
    public final String reason;

    public IgnoredIntent(String reason) {
        this.reason = reason;
    }
}
