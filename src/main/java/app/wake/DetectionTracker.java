package app.wake;

import kotlin.jvm.functions.Function4;
import runtime.GateSignal;

/**
 * On each hop: records the latest levels, opens, extends or closes the pending capture, then
 * pushes the levels into a 12-slot history ring.
 */
public final class DetectionTracker implements Function4 {

    public DetectionTracker(WakeDetector detector, GateSignal gate) {
        this.owner = detector;
        this.config = gate;
    }

    public final WakeDetector owner;
    public final GateSignal config;

    @Override
    public final Object invoke(Object o, Object o2, Object o3, Object o4) {
        WakeDetector detector = this.owner;
        GateSignal gate = this.config;

        double rmsDb = (Double) o;
        double peakDb = (Double) o2;
        double gainDb = (Double) o3;
        Float detectionScore = (Float) o4;

        WakeSensitivityTracker s = detector.sensitivity;
        boolean meetsHighQuality = gate.value;
        long nowMs = System.currentTimeMillis();

        synchronized (s.lock) {
            s.inputRmsDbfs = rmsDb;
            s.inputPeakDbfs = peakDb;
            s.gainDb = gainDb;

            WakeHopResult capture = s.pendingHop;
            if (capture == null) {
                // A capture opens at score 0.5 or more; s.threshold is separate and only decides
                // which hops count as at or above threshold.
                if (detectionScore != null && detectionScore >= 0.5f) {
                    Double recentRmsAverage = null;
                    // This hop is written to the ring only afterwards, so the average covers the
                    // hops before the capture; it stays null when there is no history yet.
                    if (s.windowCount > 0) {
                        double sum = 0.0;
                        int count = s.windowCount;
                        for (int i = 0; i < count; i++) {
                            sum += s.rmsHistory[i];
                        }
                        recentRmsAverage = Double.valueOf(sum / s.windowCount);
                    }
                    int hopsAboveThreshold = detectionScore.floatValue() >= s.threshold ? 1 : 0;
                    s.pendingHop = new WakeHopResult(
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
                // A null score or one below 0.5 ends the capture through recordHop; that closing
                // hop is not added to it.
                if (detectionScore != null && !(detectionScore.floatValue() < 0.5f)) {
                    capture.hops++;
                    capture.inputRmsSum += rmsDb;
                    if (peakDb > capture.inputPeakDbfs) {
                        capture.inputPeakDbfs = peakDb;
                    }
                    if (detectionScore.floatValue() >= s.threshold) {
                        capture.hopsAtOrAboveThreshold++;
                    }
                    // gainDb follows the hop with the highest score.
                    if (detectionScore.floatValue() > capture.peakScore) {
                        capture.peakScore = detectionScore.floatValue();
                        capture.gainDb = gainDb;
                    }
                    // Sticky: one qualifying hop marks the whole capture as detected.
                    if (meetsHighQuality) {
                        capture.detected = true;
                    }
                } else {
                    s.recordHop(capture);
                }
            }

            // Ring of 12: the index wraps from 11 back to 0, and windowCount stops at 12.
            int idx = s.consecutiveHops;
            s.rmsHistory[idx] = rmsDb;
            s.peakHistory[idx] = peakDb;
            s.consecutiveHops = (idx + 1) % 12;
            if (s.windowCount < 12) {
                s.windowCount++;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
