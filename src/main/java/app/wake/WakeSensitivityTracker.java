/*
 * Keeps the figures behind a sensitivity snapshot: live levels and gain, and a twelve-slot rolling
 * window of RMS and peak dBFS tracked by historyIndex and windowCount. It also holds an episode in
 * progress, the last score and time, detection and near-miss counters, a bounded deque of finished
 * episodes and a copy of the tuning. WakeDetector writes the tuning fields and reads everything
 * for snapshot while holding lock.
 */
package app.wake;

/**
 * Shared sensitivity statistics guarded by lock. recordEpisode does not take lock itself.
 */
public final class WakeSensitivityTracker {

    public final Object lock;
    public float threshold;
    public int minConsecutiveHops;
    public double agcMaxGainDb;
    public double inputRmsDbfs;
    public double inputPeakDbfs;
    public double gainDb;
    public final double[] rmsHistory;
    public final double[] peakHistory;
    public int windowCount;
    public final kotlin.collections.ArrayDeque episodeHistory;
    public PendingEpisode pendingEpisode;
    public int historyIndex;
    public Float lastPeakScore;
    public Long lastEpisodeAtMs;
    public int nearMisses;
    public int detections;

    public WakeSensitivityTracker() {
        this.lock = new Object();
        this.threshold = 0.5f;
        this.minConsecutiveHops = 1;
        this.inputRmsDbfs = -120.0d;
        this.inputPeakDbfs = -120.0d;
        
        // Slots start at -120 dBFS, the same silence floor used for the live levels.
        this.rmsHistory = new double[12];
        for (int i = 0; i < 12; i++) this.rmsHistory[i] = -120.0d;
        
        this.peakHistory = new double[12];
        for (int i = 0; i < 12; i++) this.peakHistory[i] = -120.0d;
        
        this.episodeHistory = new kotlin.collections.ArrayDeque();
    }

    /**
     * Turns the pending episode into a finished one whose inputRmsDbfs is inputRmsSum / hops; for
     * example, a sum of -90 over 3 hops gives -30. It then records the last score and time, counts
     * the episode as a detection or a near miss, and clears pendingEpisode.
     */
    public final void recordEpisode(PendingEpisode pending) {
        WakeScoreEpisode episode = new WakeScoreEpisode(pending.atMs, pending.peakScore, pending.hopsAtOrAboveThreshold, pending.hops, pending.detected, pending.inputPeakDbfs, pending.inputRmsSum / pending.hops, pending.gainDb, pending.preRmsDbfs);
        kotlin.collections.ArrayDeque history = this.episodeHistory;
        history.addLast(episode);
        // keep only the ten most recent episodes
        if (history.size() > 10) {
            history.removeFirst();
        }
        this.lastPeakScore = pending.peakScore;
        this.lastEpisodeAtMs = pending.atMs;
        if (pending.detected) {
            this.detections++;
        } else {
            this.nearMisses++;
        }
        this.pendingEpisode = null;
    }

    /**
     * Clears the live levels, the window and the pending episode. It keeps the threshold, counters and
     * episode history.
     */
    public final void reset() {
        // The window arrays keep their old values, but with windowCount at 0 snapshot ignores
        // them.
        synchronized (this.lock) {
            this.inputRmsDbfs = -120.0d;
            this.inputPeakDbfs = -120.0d;
            this.gainDb = 0.0d;
            this.historyIndex = 0;
            this.windowCount = 0;
            this.pendingEpisode = null;
        }
    }
}
