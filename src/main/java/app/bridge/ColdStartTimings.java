package app.bridge;

/** The recorded startup timings in milliseconds; null where none is recorded. */
public class ColdStartTimings {
    public final Long toPairMs;
    public final Long toPairPageMs;
    public final Long toHomeMs;
    public final Long postUpdateStartMs;

    public ColdStartTimings(Long toPairMs, Long toPairPageMs, Long toHomeMs, Long postUpdateStartMs) {
        this.toPairMs = toPairMs;
        this.toPairPageMs = toPairPageMs;
        this.toHomeMs = toHomeMs;
        this.postUpdateStartMs = postUpdateStartMs;
    }
}
