package app.wake;

/**
 * Detection gate: requiredHops consecutive scores at or above levelThreshold fire it, after which
 * cooldownHops scores are skipped. GateCallback advances it once per scored hop.
 */
public final class DetectionGate {

    public final float levelThreshold;
    public final int requiredHops;
    public final int cooldownHops;
    public int hopCount;
    public int cooldownRemaining;

    public DetectionGate(float levelThreshold, int requiredHops, int cooldownHops) {
        this.levelThreshold = levelThreshold;
        this.requiredHops = requiredHops;
        this.cooldownHops = cooldownHops;
    }
}
