package app.bridge;

/** A navigation is under way. */
public final class LoadingPage extends NavPage {
    public static final LoadingPage INSTANCE = new LoadingPage();

    private LoadingPage() {
    }
}
