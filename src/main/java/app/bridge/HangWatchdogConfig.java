package app.bridge;

/** How much history a hang report carries: the last rangeMinutes minutes, at most rangeEvents events. */
public final class HangWatchdogConfig {
    public final int rangeMinutes;
    public final int rangeEvents;

    public HangWatchdogConfig(int rangeMinutes, int rangeEvents) {
        this.rangeMinutes = rangeMinutes;
        this.rangeEvents = rangeEvents;
    }
}
