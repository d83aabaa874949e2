/*
 * Immutable record of one finished episode. WakeSensitivityTracker.recordEpisode builds it from a
 * PendingEpisode and keeps it in its episode history. Value equality lets snapshots that contain
 * these lists be compared.
 */
package app.wake;

import app.home.status.Strings;

public final class WakeScoreEpisode {

    public final long atMs;
    public final float peakScore;
    public final int hopsAtOrAboveThreshold;
    public final int hops;
    public final boolean detected;
    public final double inputPeakDbfs;
    /**
     * Average of the per-hop RMS over the episode: the pending sum divided by hops.
     */
    public final double inputRmsDbfs;
    public final double gainDb;
    /**
     * Nullable; equals compares it null-safely, and null hashes as 0.
     */
    public final Double preRmsDbfs;

    public WakeScoreEpisode(long atMs, float peakScore, int hopsAtOrAboveThreshold, int hops, boolean detected, double inputPeakDbfs, double inputRmsDbfs, double gainDb, Double preRmsDbfs) {
        this.atMs = atMs;
        this.peakScore = peakScore;
        this.hopsAtOrAboveThreshold = hopsAtOrAboveThreshold;
        this.hops = hops;
        this.detected = detected;
        this.inputPeakDbfs = inputPeakDbfs;
        this.inputRmsDbfs = inputRmsDbfs;
        this.gainDb = gainDb;
        this.preRmsDbfs = preRmsDbfs;
    }

    /**
     * Float.compare and Double.compare make NaN equal to NaN and 0.0 unequal to -0.0.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WakeScoreEpisode)) return false;
        WakeScoreEpisode episode = (WakeScoreEpisode) other;
        if (this.atMs != episode.atMs) return false;
        if (Float.compare(this.peakScore, episode.peakScore) != 0) return false;
        if (this.hopsAtOrAboveThreshold != episode.hopsAtOrAboveThreshold) return false;
        if (this.hops != episode.hops) return false;
        if (this.detected != episode.detected) return false;
        if (Double.compare(this.inputPeakDbfs, episode.inputPeakDbfs) != 0) return false;
        if (Double.compare(this.inputRmsDbfs, episode.inputRmsDbfs) != 0) return false;
        if (Double.compare(this.gainDb, episode.gainDb) != 0) return false;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.preRmsDbfs, episode.preRmsDbfs);
    }

    public final int hashCode() {
        long atMs = this.atMs;
        // Folds the long timestamp into an int by XOR of its high and low halves, the same mixing
        // Long.hashCode uses.
        int hashInt = Integer.hashCode((int)(atMs ^ (atMs >>> 32)));
        int hashInt2 = Strings.hashInt(this.hopsAtOrAboveThreshold, (hashInt * 31 + Float.hashCode(this.peakScore)) * 31, 31);
        int hashBool = Strings.hashBool(Strings.hashInt(this.hops, hashInt2, 31), 31, this.detected);
        int hashCode = ((hashBool + Double.hashCode(this.inputPeakDbfs)) * 31 + Double.hashCode(this.inputRmsDbfs)) * 31;
        int hashCode2 = (hashCode + Double.hashCode(this.gainDb)) * 31;
        Double preRms = this.preRmsDbfs;
        return hashCode2 + (preRms == null ? 0 : preRms.hashCode());
    }

    public final String toString() {
        return "WakeScoreEpisode(atMs=" + this.atMs + ", peakScore=" + this.peakScore + ", hopsAtOrAboveThreshold=" + this.hopsAtOrAboveThreshold + ", hops=" + this.hops + ", detected=" + this.detected + ", inputPeakDbfs=" + this.inputPeakDbfs + ", inputRmsDbfs=" + this.inputRmsDbfs + ", gainDb=" + this.gainDb + ", preRmsDbfs=" + this.preRmsDbfs + ")";
    }
}
