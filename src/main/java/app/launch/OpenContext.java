package app.launch;

/** What a deep link is opened with: settings is the server host that links may not point at. */
public final class OpenContext {
    public final String settings;

    public OpenContext(String settings) {
        this.settings = settings;
    }
}
