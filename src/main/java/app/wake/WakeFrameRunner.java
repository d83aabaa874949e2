/*
 * Turns a stream of 16-bit samples into 1280-sample hops and runs each hop through automatic gain
 * control and then a chain of three models: melspectrogram, embedding and classifier. Each model
 * is fed by a sliding window over earlier outputs. The partial hop, the AGC state and every window
 * persist between calls. reset restores the initial state and is run by the constructor. From the
 * 25th hop on, each hop produces a classifier score that goes to the gate callback. Every hop
 * reports its input levels and applied gain to the tracker. The loader's pipeline must be open
 * whenever a hop completes.
 */
package app.wake;

import app.home.status.Strings;
import kotlin.ranges.RangesKt;

import java.util.Arrays;

public final class WakeFrameRunner {

    /**
     * Each model call locks on this loader and throws IllegalStateException while its pipeline is
     * null.
     */
    public final WakeModelLoader modelHost;
    /**
     * Holds both the AGC parameters and its running state: gain, noise ceiling, envelope and last
     * levels. WakeDetector.applyTuning can install a new instance, and reset reinitialises the
     * current one.
     */
    public volatile GainController gainControl;
    /**
     * Collects incoming samples until a full hop is ready; sampleCount says how many slots are
     * filled.
     */
    public final short[] frameSamples;
    /**
     * Gain-adjusted copy of the current hop; this copy, not the raw input, feeds the
     * melspectrogram window.
     */
    public final short[] outputSamples;
    /**
     * Holds the last 480 samples of the previous hop followed by the 1280 of the current one, kept
     * as raw int16-scale floats.
     */
    public final float[] melInput;
    public final float[] melOutput;
    /**
     * Rolling window of 76 mel rows of 32 values. Each hop drops the oldest 8 rows (256 floats)
     * and appends 8 new ones.
     */
    public final float[] embeddingInput;
    public final float[] embeddingOutput;
    /**
     * Rolling window of the 16 most recent 96-value embeddings.
     */
    public final float[] classifierInput;
    public int sampleCount;
    /**
     * Counts hops since reset. The classifier only runs once this reaches 25, so the first 24 hops
     * only fill the windows.
     */
    public int classifierHopCount;

    public WakeFrameRunner(WakeModelLoader modelHost, GainController gainControl) {
        this.modelHost = modelHost;
        this.gainControl = gainControl;
        this.melInput = new float[1760];
        this.embeddingInput = new float[76 * 32];
        this.classifierInput = new float[16 * 96];
        this.frameSamples = new short[1280];
        this.outputSamples = new short[1280];
        this.melOutput = new float[32 * 8];
        this.embeddingOutput = new float[96];
        // Required here: it seeds the windows and the AGC state of the supplied controller.
        reset();
    }

    /**
     * Accepts any chunk size, so one call may complete zero, one or several hops and may leave a
     * remainder for the next call. For example, with 500 samples already held, a 3000-sample chunk
     * completes hops at 780 and 2060 samples in and leaves 940 pending.
     */
    public final void pushSamples(short[] samples, int count, DetectionTracker tracker, GateCallback callback) {
        // A count larger than the array is capped at its length; a zero or negative count
        // processes nothing.
        int originalCount = RangesKt.coerceAtMost(count, samples.length);
        int index = 0;
        while (index < originalCount) {
            int copyCount = Math.min(1280 - this.sampleCount, originalCount - index);
            System.arraycopy(samples, index, this.frameSamples, this.sampleCount, copyCount);
            this.sampleCount += copyCount;
            index += copyCount;
            
            if (this.sampleCount == 1280) {
                
                GainController gain = this.gainControl;
                short[] input = this.frameSamples;
                short[] output = this.outputSamples;
                double peakLinear;
                double rmsLinear;
                double agcCeilingSource;
                double peakLimitedGain;
                
                if (input.length != 1280) {
                    throw new IllegalArgumentException(Strings.withValue(input.length, "expected 1280 input samples, got "));
                }
                if (output.length != 1280) {
                    throw new IllegalArgumentException(Strings.withValue(output.length, "expected 1280 output samples, got "));
                }
                
                // The peak uses the absolute value, so -32768 gives a linear peak of exactly 1.0
                // (0 dBFS). Both levels are normalised by 32768.
                int scanIndex = 0;
                double framePeak = 0.0d;
                double sumSquares = 0.0d;
                while (scanIndex < 1280) {
                    double value = input[scanIndex];
                    double abs = Math.abs(value);
                    if (abs > framePeak) {
                        framePeak = abs;
                    }
                    sumSquares += value * value;
                    scanIndex++;
                }
                peakLinear = framePeak / 32768.0d;
                // For example, a hop of constant 16384 gives an RMS of 0.5, about -6.02 dBFS.
                rmsLinear = Math.sqrt(sumSquares / 1280.0d) / 32768.0d;
                
                // Silence maps to -120 dB instead of log10(0). peakDb receives the peak level and
                // rmsDb the RMS level.
                gain.peakDb = peakLinear > 0.0d ? 20.0d * Math.log10(peakLinear) : -120.0d;
                gain.rmsDb = rmsLinear > 0.0d ? 20.0d * Math.log10(rmsLinear) : -120.0d;
                
                InputAgcParams agc = gain.params;
                // A max gain of 0 dB bypasses AGC entirely, and appliedGain keeps its previous
                // value.
                if (agc.maxGainDb == 0.0d) {
                    System.arraycopy(input, 0, output, 0, 1280);
                } else {
                    // rates are given per second; one hop lasts 0.08 s
                    if (rmsLinear < gain.noiseCeilingLinear) {
                        gain.noiseCeilingLinear = rmsLinear;
                    } else {
                        double recoveredCeiling = gain.noiseCeilingLinear * Math.pow(10.0d, (agc.floorRiseDbPerS * 0.08d) / 20.0d);
                        gain.noiseCeilingLinear = Math.min(rmsLinear, recoveredCeiling);
                    }
                    
                    // The noise-based gain limit below divides by this ceiling, so this floor caps
                    // how large that limit can get.
                    gain.noiseCeilingLinear = Math.max(gain.noiseCeilingLinear, GainController.silenceThreshold);
                    
                    // The envelope jumps straight up to the hop peak; otherwise it decays by
                    // envelopeReleaseDbPerS × 0.08 dB per hop.
                    gain.envelope = Math.max(peakLinear, gain.envelope * Math.pow(10.0d, (-agc.envelopeReleaseDbPerS * 0.08d) / 20.0d));
                    
                    // The desired gain is the smallest of three limits: maxGainDb, the gain that
                    // lifts the noise ceiling to noiseCeilingDbfs, and (while the envelope is
                    // non-zero) the gain that brings the envelope to targetPeakDbfs. For example,
                    // a maxGainDb of 20 allows at most a factor of 10.
                    agcCeilingSource = Math.min(Math.pow(10.0d, agc.maxGainDb / 20.0d), Math.pow(10.0d, agc.noiseCeilingDbfs / 20.0d) / gain.noiseCeilingLinear);
                    if (gain.envelope > 0.0d) {
                        agcCeilingSource = Math.min(agcCeilingSource, Math.pow(10.0d, agc.targetPeakDbfs / 20.0d) / gain.envelope);
                    }
                    
                    // Clamped to at least unity, so this stage never asks for attenuation.
                    // Decreases apply immediately, while increases are limited to gainRiseDbPerS ×
                    // 0.08 dB per hop.
                    double targetGain = Math.max(agcCeilingSource, 1.0d);
                    if (targetGain < gain.currentGain) {
                        gain.currentGain = targetGain;
                    } else {
                        gain.currentGain = Math.min(targetGain, gain.currentGain * Math.pow(10.0d, (agc.gainRiseDbPerS * 0.08d) / 20.0d));
                    }
                    
                    peakLimitedGain = gain.currentGain;
                    // The applied gain is also capped so that this hop's peak lands at or below
                    // clipLimitDbfs. This cap can fall below unity and does not feed back into
                    // currentGain.
                    if (peakLinear > 0.0d) {
                        peakLimitedGain = Math.min(peakLimitedGain, Math.pow(10.0d, agc.clipLimitDbfs / 20.0d) / peakLinear);
                    }
                    
                    gain.appliedGain = peakLimitedGain;
                    
                    for (int outIndex = 0; outIndex < 1280; outIndex++) {
                        // Math.rint rounds halves to the even integer. The value is clamped to the
                        // int16 range before the cast, so loud samples saturate instead of
                        // wrapping.
                        double amplifiedSample = Math.rint(((double) input[outIndex]) * peakLimitedGain);
                        if (amplifiedSample < -32768.0d) {
                            amplifiedSample = -32768.0d;
                        } else if (amplifiedSample > 32767.0d) {
                            amplifiedSample = 32767.0d;
                        }
                        output[outIndex] = (short) ((int) amplifiedSample);
                    }
                }
                
                // Keeps the previous hop's last 480 samples as context and then appends the new
                // hop. After reset this context is zeros.
                System.arraycopy(this.melInput, 1280, this.melInput, 0, 480);
                for (int hopIndex = 0; hopIndex < 1280; hopIndex++) {
                    this.melInput[480 + hopIndex] = (float) this.outputSamples[hopIndex];
                }
                
                WakeModelLoader host = this.modelHost;
                float[] melInput = this.melInput;
                float[] melOutput = this.melOutput;
                // Locking the loader means model calls made through it never overlap.
                synchronized (host) {
                    TensorSizes.requireSize(melInput.length, 1760, "melspectrogram input");
                    TensorSizes.requireSize(melOutput.length, 256, "melspectrogram output");
                    WakePipeline pipeline = host.pipeline;
                    if (pipeline == null) {
                        throw new IllegalStateException("TfliteWakeModelRunner is not open");
                    }
                    InterpreterSlot melspectrogramSlot = pipeline.melSlot;
                    pipeline.melBuffers.run("melspectrogram", melInput, melOutput, melspectrogramSlot);
                }
                
                for (int melIndex = 0; melIndex < this.melOutput.length; melIndex++) {
                    // Rescales every mel value as x / 10 + 2, so a raw 0 becomes 2 and -20 becomes
                    // 0.
                    this.melOutput[melIndex] = (this.melOutput[melIndex] / 10.0f) + 2.0f;
                }
                
                // Slides the window by 256 floats (8 rows of 32) and writes the new mel block at
                // offset 2176, which is 2432 - 256.
                System.arraycopy(this.embeddingInput, 256, this.embeddingInput, 0, 2176);
                System.arraycopy(this.melOutput, 0, this.embeddingInput, 2176, this.melOutput.length);
                
                WakeModelLoader embeddingHost = this.modelHost;
                float[] embeddingInput = this.embeddingInput;
                float[] embeddingOutput = this.embeddingOutput;
                synchronized (embeddingHost) {
                    TensorSizes.requireSize(embeddingInput.length, 2432, "embedding input");
                    TensorSizes.requireSize(embeddingOutput.length, 96, "embedding output");
                    WakePipeline pipeline = embeddingHost.pipeline;
                    if (pipeline == null) {
                        throw new IllegalStateException("TfliteWakeModelRunner is not open");
                    }
                    InterpreterSlot embeddingSlot = pipeline.embeddingSlot;
                    pipeline.embeddingBuffers.run("embedding", embeddingInput, embeddingOutput, embeddingSlot);
                }
                
                // Slides the window by one embedding and writes the newest at offset 1440, which
                // is 1536 - 96.
                System.arraycopy(this.classifierInput, 96, this.classifierInput, 0, 1440);
                System.arraycopy(this.embeddingOutput, 0, this.classifierInput, 1440, 96);
                
                this.classifierHopCount++;
                // 25 hops of 0.08 s is 2 s of audio before the first score. The counter is only
                // cleared by reset, so every later hop is scored.
                if (this.classifierHopCount >= 25) {
                    
                    WakeModelLoader classifierHost = this.modelHost;
                    float classifierScore;
                    synchronized (classifierHost) {
                        float[] classifierInput = this.classifierInput;
                        float[] classifierOutput;
                        
                        TensorSizes.requireSize(classifierInput.length, 1536, "classifier input");
                        WakePipeline pipeline = classifierHost.pipeline;
                        if (pipeline == null) {
                            throw new IllegalStateException("TfliteWakeModelRunner is not open");
                        }
                        InterpreterSlot classifierSlot = pipeline.classifierSlot;
                        TensorBuffers classifierBuffers = pipeline.classifierBuffers;
                        // This output array belongs to the pipeline; only its first element is
                        // read as the score.
                        classifierOutput = pipeline.classifierOutput;
                        
                        classifierBuffers.run("classifier", classifierInput, classifierOutput, classifierSlot);
                        classifierScore = classifierOutput[0];
                    }
                    
                    // The gate callback receives the score before the tracker sees this hop's
                    // levels.
                    callback.invoke(classifierScore);
                    double currentRmsDb = this.gainControl.rmsDb;
                    double currentPeakDb = this.gainControl.peakDb;
                    // Reports the applied, peak-limited gain in dB; for example, 2.0 gives about
                    // 6.02 dB and unity gives 0.
                    double currentGainDb = 20.0d * Math.log10(this.gainControl.appliedGain);
                    tracker.invoke(currentRmsDb, currentPeakDb, currentGainDb, classifierScore);
                    
                } else {
                    double currentRmsDb = this.gainControl.rmsDb;
                    double currentPeakDb = this.gainControl.peakDb;
                    double currentGainDb = 20.0d * Math.log10(this.gainControl.appliedGain);
                    // Warm-up hops still report levels, with a null score.
                    tracker.invoke(currentRmsDb, currentPeakDb, currentGainDb, null);
                }
                
                // Reached only after the whole hop has been processed; the next hop fills from
                // index 0.
                this.sampleCount = 0;
            }
        }
    }

    /**
     * Zeroes the mel and classifier windows, fills the embedding window with 1.0, and clears the
     * hop counter and the partial hop. It puts the current controller back at unity gain, -120 dB
     * levels and a zero envelope, with the noise ceiling at noiseCeilingDbfs.
     */
    public final void reset() {
        Arrays.fill(this.melInput, 0.0f);
        Arrays.fill(this.embeddingInput, 1.0f);
        Arrays.fill(this.classifierInput, 0.0f);
        this.classifierHopCount = 0;
        this.sampleCount = 0;
        GainController gain = this.gainControl;
        gain.currentGain = 1.0d;
        gain.appliedGain = 1.0d;
        gain.noiseCeilingLinear = Math.pow(10.0d, gain.params.noiseCeilingDbfs / 20.0d);
        gain.envelope = 0.0d;
        gain.rmsDb = -120.0d;
        gain.peakDb = -120.0d;
    }
}
