/*
 * Shared parse outcome for responses whose available flag isn't true.
 */
package app.update;

public final class Unavailable extends ReleaseParseResult {
    public static final Unavailable INSTANCE = new Unavailable();
}
