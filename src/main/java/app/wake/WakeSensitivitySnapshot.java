/*
 * Immutable view of detector sensitivity returned by WakeDetector.snapshot. It holds the live
 * input levels and gain, the window average and peak, the last score and episode time, the
 * counters, the recent episodes and the tuning in force. Every value is read while the tracker
 * lock is held, so the fields describe one consistent moment. The episode list is a separate copy
 * taken with toList, so episodes recorded later do not appear in it.
 */
package app.wake;

import app.home.status.Strings;

import java.util.List;

public final class WakeSensitivitySnapshot {

    public final double inputRmsDbfs;
    public final double inputPeakDbfs;
    public final double gainDb;
    /**
     * Arithmetic mean of the window's dBFS entries, or -120 when the window is empty.
     */
    public final double rms1sDbfs;
    /**
     * Largest peak in the window; never below -120, because the search starts from that value.
     */
    public final double peak1sDbfs;
    /**
     * Nullable: the tracker field starts as null, and recordEpisode is one place that sets it, as
     * it also does lastEpisodeAtMs.
     */
    public final Float lastPeakScore;
    public final Long lastEpisodeAtMs;
    public final int nearMisses;
    public final int detections;
    /**
     * Raw list of WakeScoreEpisode, oldest first, in the order of the tracker's deque.
     */
    public final List recentEpisodes;
    public final float threshold;
    public final int minConsecutiveHops;
    public final double agcMaxGainDb;

    public WakeSensitivitySnapshot(double inputRmsDbfs, double inputPeakDbfs, double gainDb, double rms1sDbfs, double peak1sDbfs, Float lastPeakScore, Long lastEpisodeAtMs, int nearMisses, int detections, List recentEpisodes, float threshold, int minConsecutiveHops, double agcMaxGainDb) {
        this.inputRmsDbfs = inputRmsDbfs;
        this.inputPeakDbfs = inputPeakDbfs;
        this.gainDb = gainDb;
        this.rms1sDbfs = rms1sDbfs;
        this.peak1sDbfs = peak1sDbfs;
        this.lastPeakScore = lastPeakScore;
        this.lastEpisodeAtMs = lastEpisodeAtMs;
        this.nearMisses = nearMisses;
        this.detections = detections;
        this.recentEpisodes = recentEpisodes;
        this.threshold = threshold;
        this.minConsecutiveHops = minConsecutiveHops;
        this.agcMaxGainDb = agcMaxGainDb;
    }

    /**
     * Value equality over all thirteen fields; recentEpisodes is compared element by element
     * through WakeScoreEpisode.equals.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WakeSensitivitySnapshot)) return false;
        WakeSensitivitySnapshot snapshot = (WakeSensitivitySnapshot) other;
        if (Double.compare(this.inputRmsDbfs, snapshot.inputRmsDbfs) != 0) return false;
        if (Double.compare(this.inputPeakDbfs, snapshot.inputPeakDbfs) != 0) return false;
        if (Double.compare(this.gainDb, snapshot.gainDb) != 0) return false;
        if (Double.compare(this.rms1sDbfs, snapshot.rms1sDbfs) != 0) return false;
        if (Double.compare(this.peak1sDbfs, snapshot.peak1sDbfs) != 0) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastPeakScore, snapshot.lastPeakScore)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastEpisodeAtMs, snapshot.lastEpisodeAtMs)) return false;
        if (this.nearMisses != snapshot.nearMisses) return false;
        if (this.detections != snapshot.detections) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.recentEpisodes, snapshot.recentEpisodes)) return false;
        if (Float.compare(this.threshold, snapshot.threshold) != 0) return false;
        if (this.minConsecutiveHops != snapshot.minConsecutiveHops) return false;
        return Double.compare(this.agcMaxGainDb, snapshot.agcMaxGainDb) == 0;
    }

    /**
     * A null lastPeakScore or lastEpisodeAtMs contributes 0. recentEpisodes must not be null,
     * because its hashCode is called directly.
     */
    public final int hashCode() {
        int hashCode = Double.hashCode(this.inputRmsDbfs) * 31;
        int hashCode2 = (Double.hashCode(this.inputPeakDbfs) + hashCode) * 31;
        int hashCode3 = (Double.hashCode(this.gainDb) + hashCode2) * 31;
        int hashCode4 = (Double.hashCode(this.rms1sDbfs) + hashCode3) * 31;
        int hashCode5 = (Double.hashCode(this.peak1sDbfs) + hashCode4) * 31;
        Float peakScore = this.lastPeakScore;
        int hashCode6 = (hashCode5 + (peakScore == null ? 0 : peakScore.hashCode())) * 31;
        Long episodeAtMs = this.lastEpisodeAtMs;
        int hashInt = Strings.hashInt(this.detections, Strings.hashInt(this.nearMisses, (hashCode6 + (episodeAtMs != null ? episodeAtMs.hashCode() : 0)) * 31, 31), 31);
        return Double.hashCode(this.agcMaxGainDb) + Strings.hashInt(this.minConsecutiveHops, (Float.hashCode(this.threshold) + ((this.recentEpisodes.hashCode() + hashInt) * 31)) * 31, 31);
    }

    public final String toString() {
        return "WakeSensitivitySnapshot(inputRmsDbfs=" + this.inputRmsDbfs + ", inputPeakDbfs=" + this.inputPeakDbfs + ", gainDb=" + this.gainDb + ", rms1sDbfs=" + this.rms1sDbfs + ", peak1sDbfs=" + this.peak1sDbfs + ", lastPeakScore=" + this.lastPeakScore + ", lastEpisodeAtMs=" + this.lastEpisodeAtMs + ", nearMisses=" + this.nearMisses + ", detections=" + this.detections + ", recentEpisodes=" + this.recentEpisodes + ", threshold=" + this.threshold + ", minConsecutiveHops=" + this.minConsecutiveHops + ", agcMaxGainDb=" + this.agcMaxGainDb + ")";
    }
}
