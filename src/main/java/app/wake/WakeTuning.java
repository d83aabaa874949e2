/*
 * Validated runtime tuning that WakeDetector uses at start and through applyTuning: the detection
 * threshold, the number of consecutive hops required, and the AGC gain limit. The constructor
 * throws IllegalArgumentException unless the threshold is in [0.5, 0.999], the hop count is 1 to 5
 * and the gain limit is 0 to 30 dB. The first two ranges match WakeModelConfig.
 */
package app.wake;

import app.home.status.Strings;

public final class WakeTuning {
    public final float detectionThreshold;
    public final int minConsecutiveHops;
    /**
     * A value of 0 dB makes the frame runner bypass AGC; 30 dB allows up to about 31.6× linear
     * gain.
     */
    public final double inputAgcMaxGainDb;

    public WakeTuning(float detectionThreshold, int minConsecutiveHops, double inputAgcMaxGainDb) {
        this.detectionThreshold = detectionThreshold;
        this.minConsecutiveHops = minConsecutiveHops;
        this.inputAgcMaxGainDb = inputAgcMaxGainDb;
        
        if (!(0.5f <= detectionThreshold && detectionThreshold <= 0.999f)) {
            throw new IllegalArgumentException("detectionThreshold must be in [0.5, 0.999], got " + detectionThreshold);
        }
        if (1 <= minConsecutiveHops && minConsecutiveHops < 6) {
            // Written as a negated range, so NaN is rejected here as it is for the threshold.
            if (!(0.0d <= inputAgcMaxGainDb && inputAgcMaxGainDb <= 30.0d)) {
                throw new IllegalArgumentException("inputAgcMaxGainDb must be in [0.0, 30.0], got " + inputAgcMaxGainDb);
            }
            return;
        }
        throw new IllegalArgumentException(Strings.withValue(minConsecutiveHops, "minConsecutiveHops must be in [1, 5], got "));
    }

    /**
     * Float.compare and Double.compare give value equality, with NaN equal to itself.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WakeTuning)) {
            return false;
        }
        WakeTuning wakeTuning = (WakeTuning) other;
        if (Float.compare(this.detectionThreshold, wakeTuning.detectionThreshold) != 0) {
            return false;
        }
        if (this.minConsecutiveHops != wakeTuning.minConsecutiveHops) {
            return false;
        }
        return Double.compare(this.inputAgcMaxGainDb, wakeTuning.inputAgcMaxGainDb) == 0;
    }

    public final int hashCode() {
        return Double.hashCode(this.inputAgcMaxGainDb) + Strings.hashInt(this.minConsecutiveHops, Float.hashCode(this.detectionThreshold) * 31, 31);
    }

    public final String toString() {
        return "WakeTuning(detectionThreshold=" + this.detectionThreshold + ", minConsecutiveHops=" + this.minConsecutiveHops + ", inputAgcMaxGainDb=" + this.inputAgcMaxGainDb + ")";
    }
}
