package app.bridge;

/** A trusted page finished loading. */
public final class LoadedPage extends NavPage {
    public static final LoadedPage INSTANCE = new LoadedPage();

    private LoadedPage() {
    }
}
