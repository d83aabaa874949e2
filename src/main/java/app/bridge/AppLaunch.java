package app.bridge;

/** The intent: link opens this app itself on its data URI. */
public final class AppLaunch extends SetupIntentResult {
    public final String packageName;
    public final String dataUri;

    public AppLaunch(String packageName, String dataUri) {
        this.packageName = packageName;
        this.dataUri = dataUri;
    }
}
