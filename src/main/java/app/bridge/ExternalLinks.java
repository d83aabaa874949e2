package app.bridge;

/** Patterns for the links the page asks to open outside the app. */
public final class ExternalLinks {
    /** A dotted IPv4 address; groups 1 to 4 are its octets. */
    public static final kotlin.text.Regex IPV4 = new kotlin.text.Regex("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

    private ExternalLinks() {
    }
}
