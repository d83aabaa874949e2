package app.bridge;

/** The recorded startup timings under the names the setup page client reads. */
public final class StartupTimesMs extends ColdStartTimings {
    public final Long pairPageMs;
    public final Long homeMs;
    public final Long postUpdateMs;

    public StartupTimesMs(Long toPairMs, Long toPairPageMs, Long toHomeMs, Long postUpdateStartMs) {
        super(toPairMs, toPairPageMs, toHomeMs, postUpdateStartMs);
        this.pairPageMs = toPairPageMs;
        this.homeMs = toHomeMs;
        this.postUpdateMs = postUpdateStartMs;
    }
}
