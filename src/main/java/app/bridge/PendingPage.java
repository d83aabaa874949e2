package app.bridge;

/** Nothing has been loaded yet. */
public final class PendingPage extends NavPage {
    public static final PendingPage INSTANCE = new PendingPage();

    private PendingPage() {
    }
}
