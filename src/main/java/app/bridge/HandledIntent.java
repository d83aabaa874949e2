package app.bridge;

/** The intent: link was launched and needs nothing more. */
public final class HandledIntent extends SetupIntentResult {
    public static final HandledIntent INSTANCE = new HandledIntent();

    private HandledIntent() {
    }
}
