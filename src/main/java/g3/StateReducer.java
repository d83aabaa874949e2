package g3;

import app.wake.WakeModelConfig;
import app.wake.WakeTuning;

/** Wake tuning defaults and frame-count limits. */
public final class StateReducer {

    /** The config's threshold and hop count; input AGC stays off until tuning sets a gain. */
    public static WakeTuning initialTuning(WakeModelConfig config) {
        return new WakeTuning(config.detectionThreshold, config.minConsecutiveHops, 0.0d);
    }

    public static int clamp(int value, int maximum) {
        return Math.min(value, maximum);
    }
}
