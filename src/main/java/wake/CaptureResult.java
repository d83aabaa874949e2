package wake;

import capture.CaptureVerdict;

/** A finished command capture, handed from the capture thread to the main thread. */
public final class CaptureResult {

    public final CaptureVerdict verdict;
    /** The captured samples, or null when no speech was heard. */
    public final short[] speech;
    public final long captureMs;
    public final long effectivePreRollUs;
    public final Long leadGateMs;
    public final Long startGapMs;
    public final double startRmsDbfs;

    public CaptureResult(CaptureVerdict verdict, short[] speech, long captureMs, long effectivePreRollUs,
            Long leadGateMs, Long startGapMs, double startRmsDbfs) {
        this.verdict = verdict;
        this.speech = speech;
        this.captureMs = captureMs;
        this.effectivePreRollUs = effectivePreRollUs;
        this.leadGateMs = leadGateMs;
        this.startGapMs = startGapMs;
        this.startRmsDbfs = startRmsDbfs;
    }
}
