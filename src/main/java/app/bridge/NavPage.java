package app.bridge;

/** The page the home WebView shows: pending, loading, loaded or failed. */
public abstract class NavPage {
}
