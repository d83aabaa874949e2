/*
 * Coordinates wake-word detection around a lock that guards runner, frameRunner and detectionGate,
 * so start, retuning and sample processing never interleave. start obtains a model loader from the
 * factory, loads it, and builds the frame runner, gain controller and detection gate from the
 * current tuning. processSamples pushes audio through the frame runner with two callbacks and
 * returns the flag they leave behind. applyTuning may be called before or after start, and
 * snapshot reads the tracker under the tracker's own lock. Before start, processSamples returns
 * false.
 */
package app.wake;

import net.raldatix.rundellos.service.AmbientListenService;

public final class WakeDetector {

    public final WakeModelConfig config;
    /**
     * Factory invoked by start to produce the model loader; it is cast to WakeModelLoader there.
     */
    public final kotlin.jvm.functions.Function0 runnerPool;
    public final Object lock;
    public WakeModelLoader runner;
    public WakeFrameRunner frameRunner;
    public final WakeSensitivityTracker sensitivity;
    /**
     * Volatile so it can be read without lock; start builds from whatever value applyTuning last
     * stored.
     */
    public volatile WakeTuning tuning;
    public DetectionGate detectionGate;

    public WakeDetector(AmbientListenService service, WakeModelConfig config) {
        ModelFactory runnerFactory = new ModelFactory(service, 8, config);
        this.config = config;
        this.runnerPool = runnerFactory;
        this.lock = new Object();
        this.sensitivity = new WakeSensitivityTracker();
        WakeTuning initialTuning = WakeTunings.initialTuning(config);
        this.tuning = initialTuning;
    }

    /**
     * Before start only the stored tuning changes, and start picks it up later. After start, the
     * gate and gain controller are replaced by new objects, so whatever state the old ones held is
     * not carried over. The tracker fields are updated in both cases.
     */
    public final void applyTuning(WakeTuning wakeTuning) {
        synchronized (this.lock) {
            this.tuning = wakeTuning;
            WakeFrameRunner frameRunner = this.frameRunner;
            if (frameRunner != null) {
                WakeModelConfig config = this.config;
                // cooldown is converted from milliseconds to hops
                int hopMs = config.hopSamples * 1000 / config.sampleRateHz;
                // With the validated 16000 Hz rate and 1280-sample hop, hopMs is 80. A 2000 ms
                // cooldown becomes 25 hops, and 1000 ms becomes 12, since integer division
                // truncates.
                this.detectionGate = new DetectionGate(wakeTuning.detectionThreshold, wakeTuning.minConsecutiveHops, config.cooldownMs / hopMs);
                GainController gainController = new GainController(new InputAgcParams(wakeTuning.inputAgcMaxGainDb));
                
                frameRunner.gainControl = gainController;
            }
            storeGainAndThreshold(wakeTuning);
            return;
        }
    }

    /**
     * Averages the filled part of the window as dBFS numbers (a mean of dB values, not of power)
     * and takes their maximum. For example, entries -40 and -20 give -30. With an empty window
     * both values read -120. The episode deque is copied to a list while the lock is held.
     */
    public final WakeSensitivitySnapshot snapshot() {
        WakeSensitivityTracker sensitivity = this.sensitivity;
        WakeSensitivitySnapshot snapshot;
        synchronized (sensitivity.lock) {
            int windowCount = sensitivity.windowCount;
            double rmsSum = 0.0d;
            double peakMax = -120.0d;
            for (int i = 0; i < windowCount; i++) {
                rmsSum += sensitivity.rmsHistory[i];
                double peak = sensitivity.peakHistory[i];
                if (peak > peakMax) {
                    peakMax = peak;
                }
            }
            int count = sensitivity.windowCount;
            double rmsAverage = count != 0 ? rmsSum / count : -120.0d;
            snapshot = new WakeSensitivitySnapshot(sensitivity.inputRmsDbfs, sensitivity.inputPeakDbfs, sensitivity.gainDb, rmsAverage, peakMax, sensitivity.lastPeakScore, sensitivity.lastEpisodeAtMs, sensitivity.nearMisses, sensitivity.detections, kotlin.collections.CollectionsKt.toList(sensitivity.episodeHistory), sensitivity.threshold, sensitivity.minConsecutiveHops, sensitivity.agcMaxGainDb);
        }
        return snapshot;
    }

    public final void start() {
        synchronized (this.lock) {
            // Repeated start calls do nothing while a runner exists.
            if (this.runner != null) {
                return;
            }
            WakeModelLoader runner = (WakeModelLoader) this.runnerPool.invoke();
            // Loading runs before the field is set, so if load throws, runner stays null and start
            // can be called again.
            runner.load();
            this.runner = runner;
            WakeTuning wakeTuning = this.tuning;
            GainController gainController = new GainController(new InputAgcParams(wakeTuning.inputAgcMaxGainDb));
            this.frameRunner = new WakeFrameRunner(runner, gainController);
            WakeModelConfig config = this.config;
            // cooldown is converted from milliseconds to hops
            int hopMs = config.hopSamples * 1000 / config.sampleRateHz;
            this.detectionGate = new DetectionGate(wakeTuning.detectionThreshold, wakeTuning.minConsecutiveHops, config.cooldownMs / hopMs);
            storeGainAndThreshold(wakeTuning);
            // Runs last so the tracker's live levels and window start from silence for the new
            // runner.
            this.sensitivity.reset();
            return;
        }
    }

    /**
     * The whole chunk is processed under lock. didDetect starts false and is shared by both
     * callbacks; its value after pushSamples is returned.
     */
    public final boolean processSamples(short[] samples, int count) {
        synchronized (this.lock) {
            WakeFrameRunner frameRunner = this.frameRunner;
            if (frameRunner != null) {
                DetectionGate detectionGate = this.detectionGate;
                if (detectionGate != null) {
                    kotlin.jvm.internal.Ref.BooleanRef didDetect = new kotlin.jvm.internal.Ref.BooleanRef();
                    frameRunner.pushSamples(samples, count, new DetectionTracker(this, didDetect), new GateCallback(this, detectionGate, didDetect));
                    return didDetect.element;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Copies the tuning's threshold, hop count and AGC limit into the tracker under the tracker's
     * lock, so snapshot reports the tuning in force.
     */
    public final void storeGainAndThreshold(WakeTuning wakeTuning) {
        WakeSensitivityTracker tracker = this.sensitivity;
        float detectionThreshold = wakeTuning.detectionThreshold;
        synchronized (tracker.lock) {
            tracker.threshold = detectionThreshold;
        }
        int minConsecutiveHops = wakeTuning.minConsecutiveHops;
        double agcMaxGainDb = wakeTuning.inputAgcMaxGainDb;
        synchronized (tracker.lock) {
            tracker.minConsecutiveHops = minConsecutiveHops;
            tracker.agcMaxGainDb = agcMaxGainDb;
        }
    }
}
