package app.bridge;

/** What became of an intent: link the home page opened: handled, a fallback URL to load, or ignored. */
public abstract class SetupIntentResult {
}
