/*
 * Value object of level-control settings. Only maxGainDb comes from the caller; the other six are
 * fixed defaults: -20 dBFS target peak, -50 dBFS noise ceiling, 10 dB/s gain rise, 3 dB/s envelope
 * release, 3 dB/s floor rise and a -1 dBFS clip limit.
 */
package app.wake;

public final class InputAgcParams {

    public final double targetPeakDbfs = -20d;
    public final double maxGainDb;
    public final double noiseCeilingDbfs = -50d;
    public final double gainRiseDbPerS = 10d;
    public final double envelopeReleaseDbPerS = 3d;
    public final double floorRiseDbPerS = 3d;
    public final double clipLimitDbfs = -1d;

    /**
     * Every other field has an initializer, so two instances can differ only in maxGainDb.
     */
    public InputAgcParams(double maxGainDb) {
        this.maxGainDb = maxGainDb;
    }

    /**
     * Compares all seven fields with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
     * unlike the == operator. In practice only maxGainDb can decide the result.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InputAgcParams)) {
            return false;
        }
        InputAgcParams that = (InputAgcParams) other;
        if (Double.compare(this.targetPeakDbfs, that.targetPeakDbfs) != 0) {
            return false;
        }
        if (Double.compare(this.maxGainDb, that.maxGainDb) != 0) {
            return false;
        }
        if (Double.compare(this.noiseCeilingDbfs, that.noiseCeilingDbfs) != 0) {
            return false;
        }
        if (Double.compare(this.gainRiseDbPerS, that.gainRiseDbPerS) != 0) {
            return false;
        }
        if (Double.compare(this.envelopeReleaseDbPerS, that.envelopeReleaseDbPerS) != 0) {
            return false;
        }
        if (Double.compare(this.floorRiseDbPerS, that.floorRiseDbPerS) != 0) {
            return false;
        }
        return Double.compare(this.clipLimitDbfs, that.clipLimitDbfs) == 0;
    }

    /**
     * Folds each field's Double.hashCode into the result in declaration order, multiplying by 31
     * each step. Values equal under Double.compare have the same bits and so the same hash, which
     * keeps this consistent with equals.
     */
    public final int hashCode() {
        int result = Double.hashCode(this.targetPeakDbfs);
        result = result * 31 + Double.hashCode(this.maxGainDb);
        result = result * 31 + Double.hashCode(this.noiseCeilingDbfs);
        result = result * 31 + Double.hashCode(this.gainRiseDbPerS);
        result = result * 31 + Double.hashCode(this.envelopeReleaseDbPerS);
        result = result * 31 + Double.hashCode(this.floorRiseDbPerS);
        result = result * 31 + Double.hashCode(this.clipLimitDbfs);
        return result;
    }

    /**
     * Lists all seven fields in declaration order, so maxGainDb appears second.
     */
    public final String toString() {
        return "InputAgcParams(targetPeakDbfs=" + this.targetPeakDbfs + ", maxGainDb=" + this.maxGainDb
                + ", noiseCeilingDbfs=" + this.noiseCeilingDbfs + ", gainRiseDbPerS=" + this.gainRiseDbPerS
                + ", envelopeReleaseDbPerS=" + this.envelopeReleaseDbPerS + ", floorRiseDbPerS="
                + this.floorRiseDbPerS + ", clipLimitDbfs=" + this.clipLimitDbfs + ")";
    }
}
