package app.wake;

import org.json.JSONException;
import org.json.JSONObject;

/** Wake tuning from the model config and the server's override. */
public final class WakeTunings {
    private WakeTunings() {
    }

    /** The config's threshold and hop count; input AGC stays off until tuning sets a gain. */
    public static WakeTuning initialTuning(WakeModelConfig config) {
        return new WakeTuning(config.detectionThreshold, config.minConsecutiveHops, 0.0d);
    }

    /**
     * The override's detectionThreshold, minConsecutiveHops and inputAgcMaxGainDb, each falling back
     * to base when absent. Throws JSONException for malformed JSON and IllegalArgumentException
     * for values out of range.
     */
    public static WakeTuning parseTuning(String json, WakeTuning base) throws JSONException {
        JSONObject override = new JSONObject(json);
        return new WakeTuning(
                (float) override.optDouble("detectionThreshold", base.detectionThreshold),
                override.optInt("minConsecutiveHops", base.minConsecutiveHops),
                override.optDouble("inputAgcMaxGainDb", base.inputAgcMaxGainDb));
    }
}
