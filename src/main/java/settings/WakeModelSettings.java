/*
 * Turns the bundled wake-model JSON asset into a WakeModelConfig. load is the only public entry
 * point and wraps parse's checked I/O and JSON exceptions in one unchecked exception. parse reads
 * the whole asset into memory, decodes it as UTF-8 and passes fifteen required fields to the
 * constructor in fixed positional order.
 */
package settings;

import android.content.Context;

import app.wake.WakeModelConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the bundled wake model configuration, the asset wake-model.json. */
public final class WakeModelSettings {

    public static final String ASSET = "wake-model.json";

    private WakeModelSettings() {
    }

    /**
     * Throws IllegalStateException when the asset cannot be read or a key is missing, and
     * IllegalArgumentException when WakeModelConfig rejects a value.
     */
    public static WakeModelConfig load(Context context) {
        try {
            return parse(context);
        } catch (IOException | JSONException unreadable) {
            // Keeps the caught exception as the cause, so the underlying I/O or JSON detail stays
            // in the stack trace.
            throw new IllegalStateException("wake-model.json could not be read: " + unreadable.getMessage(), unreadable);
        }
    }

    private static WakeModelConfig parse(Context context) throws IOException, JSONException {
        String text;
        // try-with-resources closes the asset stream even when a read throws.
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            // read returns -1 only at end of stream; the 4096-byte chunk limits each copy step,
            // not the asset size.
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        JSONObject json = new JSONObject(text);
        // Argument order must match the constructor's parameters exactly. getInt and getString
        // throw JSONException for a missing key or an unconvertible value. detectionThreshold is
        // read as a double and narrowed to float.
        return new WakeModelConfig(
                json.getInt("configVersion"),
                json.getString("modelVersion"),
                json.getString("phraseLabel"),
                json.getString("classifierPhrase"),
                json.getInt("sampleRateHz"),
                json.getInt("hopSamples"),
                json.getString("melspectrogramModelAsset"),
                json.getString("melspectrogramSha256"),
                json.getString("embeddingModelAsset"),
                json.getString("embeddingSha256"),
                json.getString("classifierModelAsset"),
                json.getString("classifierSha256"),
                (float) json.getDouble("detectionThreshold"),
                json.getInt("minConsecutiveHops"),
                json.getInt("cooldownMs"));
    }
}
