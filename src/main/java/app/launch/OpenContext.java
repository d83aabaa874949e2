package app.launch;

/** What a deep link is opened with: serverHost is the server host that links may not point at. */
public final class OpenContext {
    public final String serverHost;

    public OpenContext(String serverHost) {
        this.serverHost = serverHost;
    }
}
