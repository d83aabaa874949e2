/*
 * Immutable model description whose error messages refer to wake-model.json. It holds the asset
 * name and SHA-256 string for each of the three models, the audio format, and default detection
 * settings. The constructor rejects anything outside the supported ranges. Every instance
 * therefore has a 16000 Hz rate, 1280-sample hops, a threshold in [0.5, 0.999], 1 to 5 consecutive
 * hops and a cooldown of 500 to 10000 ms. equals, hashCode and toString each cover all fifteen
 * fields.
 */
package app.wake;

import app.home.status.Strings;
import app.text.StringBuilders;

public final class WakeModelConfig {

    public final int configVersion;
    public final String modelVersion;
    public final String phraseLabel;
    public final String classifierPhrase;
    /**
     * Must be 16000; together with hopSamples this fixes each hop at 80 ms.
     */
    public final int sampleRateHz;
    /**
     * Must be 1280, the hop size WakeFrameRunner uses for its fixed buffers.
     */
    public final int hopSamples;
    public final String melspectrogramModelAsset;
    /**
     * Expected SHA-256 string for the melspectrogram asset. Within this class it is only stored,
     * compared and printed, like the other two hashes.
     */
    public final String melspectrogramSha256;
    public final String embeddingModelAsset;
    public final String embeddingSha256;
    public final String classifierModelAsset;
    public final String classifierSha256;
    /**
     * Default threshold within [0.5, 0.999]; WakeTuning enforces the same range.
     */
    public final float detectionThreshold;
    /**
     * Default number of consecutive hops the gate requires, from 1 to 5.
     */
    public final int minConsecutiveHops;
    /**
     * WakeDetector divides this by the 80 ms hop, so the allowed 500 to 10000 ms becomes 6 to 125
     * hops.
     */
    public final int cooldownMs;

    /**
     * Fields are assigned first and then validated in this order: phrase label, sample rate, hop
     * size, threshold, hop count and cooldown. The first failure throws IllegalArgumentException.
     * phraseLabel is the only string that is checked.
     */
    public WakeModelConfig(int configVersion, String modelVersion, String phraseLabel, String classifierPhrase, int sampleRateHz, int hopSamples, String melspectrogramModelAsset, String melspectrogramSha256, String embeddingModelAsset, String embeddingSha256, String classifierModelAsset, String classifierSha256, float detectionThreshold, int minConsecutiveHops, int cooldownMs) {
        this.configVersion = configVersion;
        this.modelVersion = modelVersion;
        this.phraseLabel = phraseLabel;
        this.classifierPhrase = classifierPhrase;
        this.sampleRateHz = sampleRateHz;
        this.hopSamples = hopSamples;
        this.melspectrogramModelAsset = melspectrogramModelAsset;
        this.melspectrogramSha256 = melspectrogramSha256;
        this.embeddingModelAsset = embeddingModelAsset;
        this.embeddingSha256 = embeddingSha256;
        this.classifierModelAsset = classifierModelAsset;
        this.classifierSha256 = classifierSha256;
        this.detectionThreshold = detectionThreshold;
        this.minConsecutiveHops = minConsecutiveHops;
        this.cooldownMs = cooldownMs;
        
        // Empty and whitespace-only labels both count as blank.
        if (kotlin.text.StringsKt.isBlank(phraseLabel)) {
            throw new IllegalArgumentException("wake-model.json phraseLabel must not be blank");
        }
        if (sampleRateHz != 16000) {
            throw new IllegalArgumentException(Strings.withValue(sampleRateHz, "wake-model.json sampleRateHz must be 16000, got "));
        }
        if (hopSamples != 1280) {
            throw new IllegalArgumentException(Strings.withValue(hopSamples, "wake-model.json hopSamples must be 1280, got "));
        }
        // Written as a negated range so that NaN, which fails every comparison, is rejected as
        // well.
        if (!(0.5f <= detectionThreshold && detectionThreshold <= 0.999f)) {
            throw new IllegalArgumentException("wake-model.json detectionThreshold must be in [0.5, 0.999], got " + detectionThreshold);
        }
        // The bound < 6 is the integer form of [1, 5], and < 10001 likewise means at most 10000.
        if (1 <= minConsecutiveHops && minConsecutiveHops < 6) {
            if (500 <= cooldownMs && cooldownMs < 10001) {
                return;
            }
            throw new IllegalArgumentException(Strings.withValue(cooldownMs, "wake-model.json cooldownMs must be in [500, 10000], got "));
        }
        throw new IllegalArgumentException(Strings.withValue(minConsecutiveHops, "wake-model.json minConsecutiveHops must be in [1, 5], got "));
    }

    /**
     * Strings use a null-tolerant equality, and the threshold uses Float.compare, which treats NaN
     * as equal to itself and 0.0 as different from -0.0.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WakeModelConfig)) {
            return false;
        }
        WakeModelConfig wakeModelConfig = (WakeModelConfig) other;
        if (this.configVersion != wakeModelConfig.configVersion) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.modelVersion, wakeModelConfig.modelVersion)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.phraseLabel, wakeModelConfig.phraseLabel)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.classifierPhrase, wakeModelConfig.classifierPhrase)) {
            return false;
        }
        if (this.sampleRateHz != wakeModelConfig.sampleRateHz) {
            return false;
        }
        if (this.hopSamples != wakeModelConfig.hopSamples) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.melspectrogramModelAsset, wakeModelConfig.melspectrogramModelAsset)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.melspectrogramSha256, wakeModelConfig.melspectrogramSha256)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.embeddingModelAsset, wakeModelConfig.embeddingModelAsset)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.embeddingSha256, wakeModelConfig.embeddingSha256)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.classifierModelAsset, wakeModelConfig.classifierModelAsset)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.classifierSha256, wakeModelConfig.classifierSha256)) {
            return false;
        }
        if (Float.compare(this.detectionThreshold, wakeModelConfig.detectionThreshold) != 0) {
            return false;
        }
        if (this.minConsecutiveHops != wakeModelConfig.minConsecutiveHops) {
            return false;
        }
        return this.cooldownMs == wakeModelConfig.cooldownMs;
    }

    /**
     * Mixes the same fifteen fields that equals compares, in declaration order, with 31 as the
     * multiplier.
     */
    public final int hashCode() {
        int hashObj = Strings.hashObj(Strings.hashObj(Strings.hashObj(Integer.hashCode(this.configVersion) * 31, 31, this.modelVersion), 31, this.phraseLabel), 31, this.classifierPhrase);
        int hashInt = Strings.hashInt(this.sampleRateHz, hashObj, 31);
        int hashObj2 = Strings.hashObj(Strings.hashInt(this.hopSamples, hashInt, 31), 31, this.melspectrogramModelAsset);
        int hashObj3 = Strings.hashObj(Strings.hashObj(Strings.hashObj(Strings.hashObj(Strings.hashObj(hashObj2, 31, this.melspectrogramSha256), 31, this.embeddingModelAsset), 31, this.embeddingSha256), 31, this.classifierModelAsset), 31, this.classifierSha256);
        int hashFloat = (Float.hashCode(this.detectionThreshold) + hashObj3) * 31;
        return Integer.hashCode(this.cooldownMs) + Strings.hashInt(this.minConsecutiveHops, hashFloat, 31);
    }

    /**
     * Lists every field as name=value, including the three SHA-256 strings.
     */
    public final String toString() {
        return StringBuilders.appendAndClose(new StringBuilder("WakeModelConfig(configVersion=").append(this.configVersion).append(", modelVersion=").append(this.modelVersion).append(", phraseLabel=").append(this.phraseLabel).append(", classifierPhrase=").append(this.classifierPhrase).append(", sampleRateHz=").append(this.sampleRateHz).append(", hopSamples=").append(this.hopSamples).append(", melspectrogramModelAsset=").append(this.melspectrogramModelAsset).append(", melspectrogramSha256=").append(this.melspectrogramSha256).append(", embeddingModelAsset=").append(this.embeddingModelAsset).append(", embeddingSha256=").append(this.embeddingSha256).append(", classifierModelAsset=").append(this.classifierModelAsset).append(", classifierSha256=").append(this.classifierSha256).append(", detectionThreshold=").append(this.detectionThreshold).append(", minConsecutiveHops=").append(this.minConsecutiveHops).append(", cooldownMs="), this.cooldownMs, ")");
    }
}
