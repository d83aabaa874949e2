package app.wake;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * On each hop: records the latest levels, opens, extends or closes the pending episode, then
 * pushes the levels into a 12-slot history ring.
 */
public final class DetectionTracker implements Function4 {

    public DetectionTracker(WakeDetector detector, BooleanRef didDetect) {
        this.owner = detector;
        this.didDetect = didDetect;
    }

    public final WakeDetector owner;
    public final BooleanRef didDetect;

    @Override
    public final Object invoke(Object o, Object o2, Object o3, Object o4) {
        WakeDetector detector = this.owner;
        BooleanRef didDetect = this.didDetect;

        double rmsDb = (Double) o;
        double peakDb = (Double) o2;
        double gainDb = (Double) o3;
        Float detectionScore = (Float) o4;

        WakeSensitivityTracker s = detector.sensitivity;
        boolean meetsHighQuality = didDetect.element;
        long nowMs = System.currentTimeMillis();

        synchronized (s.lock) {
            s.inputRmsDbfs = rmsDb;
            s.inputPeakDbfs = peakDb;
            s.gainDb = gainDb;

            PendingEpisode episode = s.pendingEpisode;
            if (episode == null) {
                // An episode opens at score 0.5 or more; s.threshold is separate and only decides
                // which hops count as at or above threshold.
                if (detectionScore != null && detectionScore >= 0.5f) {
                    Double recentRmsAverage = null;
                    // This hop is written to the ring only afterwards, so the average covers the
                    // hops before the episode; it stays null when there is no history yet.
                    if (s.windowCount > 0) {
                        double sum = 0.0;
                        int count = s.windowCount;
                        for (int i = 0; i < count; i++) {
                            sum += s.rmsHistory[i];
                        }
                        recentRmsAverage = Double.valueOf(sum / s.windowCount);
                    }
                    int hopsAboveThreshold = detectionScore.floatValue() >= s.threshold ? 1 : 0;
                    s.pendingEpisode = new PendingEpisode(
                            nowMs,
                            recentRmsAverage,
                            detectionScore.floatValue(),
                            gainDb,
                            hopsAboveThreshold,
                            meetsHighQuality,
                            peakDb,
                            rmsDb);
                }
            } else {
                // A null score or one below 0.5 ends the episode through recordEpisode; that closing
                // hop is not added to it.
                if (detectionScore != null && !(detectionScore.floatValue() < 0.5f)) {
                    episode.hops++;
                    episode.inputRmsSum += rmsDb;
                    if (peakDb > episode.inputPeakDbfs) {
                        episode.inputPeakDbfs = peakDb;
                    }
                    if (detectionScore.floatValue() >= s.threshold) {
                        episode.hopsAtOrAboveThreshold++;
                    }
                    // gainDb follows the hop with the highest score.
                    if (detectionScore.floatValue() > episode.peakScore) {
                        episode.peakScore = detectionScore.floatValue();
                        episode.gainDb = gainDb;
                    }
                    // Sticky: one qualifying hop marks the whole episode as detected.
                    if (meetsHighQuality) {
                        episode.detected = true;
                    }
                } else {
                    s.recordEpisode(episode);
                }
            }

            // Ring of 12: the index wraps from 11 back to 0, and windowCount stops at 12.
            int idx = s.historyIndex;
            s.rmsHistory[idx] = rmsDb;
            s.peakHistory[idx] = peakDb;
            s.historyIndex = (idx + 1) % 12;
            if (s.windowCount < 12) {
                s.windowCount++;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
