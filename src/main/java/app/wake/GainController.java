/*
 * Holds the mutable state of an input level controller, seeded from an InputAgcParams. Both gain
 * factors start at unity (1.0), and both dB levels start at -120.
 */
package app.wake;

public final class GainController {

    public static final double silenceThreshold = Math.pow(10.0, -4.5);

    public GainController(InputAgcParams params) {
        this.params = params;
        this.currentGain = 1.0d;
        this.appliedGain = 1.0d;
        // Converts the dB noise ceiling to linear amplitude with 10^(dB/20). For example, -50 dBFS
        // gives 10^-2.5, about 0.00316.
        this.noiseCeilingLinear = Math.pow(10.0d, (double) params.noiseCeilingDbfs / 20.0d);
        this.rmsDb = -120d;
        this.peakDb = -120d;
    }

    public final InputAgcParams params;
    public double currentGain;
    public double appliedGain;
    public double noiseCeilingLinear;
    public double rmsDb;

    public double gainDb;
    public double envelope;
    public double peakDb;
}
