package app.wake;

/**
 * Mutable accumulator for an episode in progress. hops always starts at 1, which keeps the RMS
 * average in recordEpisode defined from the first hop.
 */
public final class PendingEpisode {

    public final long atMs;
    public final Double preRmsDbfs;
    public float peakScore;
    public double gainDb;
    public int hopsAtOrAboveThreshold;
    public int hops;
    public boolean detected;
    public double inputPeakDbfs;
    public double inputRmsSum;

    public PendingEpisode(long atMs, Double preRmsDbfs, float peakScore, double gainDb, int hopsAtOrAboveThreshold, boolean detected, double inputPeakDbfs, double inputRmsSum) {
        this.atMs = atMs;
        this.preRmsDbfs = preRmsDbfs;
        this.peakScore = peakScore;
        this.gainDb = gainDb;
        this.hopsAtOrAboveThreshold = hopsAtOrAboveThreshold;
        this.hops = 1;
        this.detected = detected;
        this.inputPeakDbfs = inputPeakDbfs;
        this.inputRmsSum = inputRmsSum;
    }
}
