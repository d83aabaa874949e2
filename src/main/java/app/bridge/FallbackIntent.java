package app.bridge;

/** The intent: link is replaced by its https fallback URL on the home host. */
public final class FallbackIntent extends SetupIntentResult {
    public final String url;

    public FallbackIntent(String url) {
        this.url = url;
    }
}
