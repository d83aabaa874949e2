/*
 * Immutable snapshot of an update's progress: phase, target version and version code, bytes
 * downloaded against an optional total, failure reason, free-text note and last-change time. New
 * states come from the full constructor, the masked constructor or copy. percent derives a 0-100
 * figure, and toJson and fromJson turn a state into a JSON string and back, with fromJson
 * returning null on malformed input.
 */
package app.update;

import kotlin.collections.SetsKt;
import util.AndroidCompat;
import app.home.status.Strings;
import java.util.Locale;
import java.util.Set;
import org.json.JSONObject;

public final class UpdateState {
    /**
     * Mask 254 sets bits 0x02, 0x04, 0x10, 0x40 and 0x80. So version, versionCode, totalBytes and
     * note are null and updatedAtMillis is 0, while bytes are 0 and error is null by construction.
     */
    public static final UpdateState IDLE = new UpdateState(UpdatePhase.IDLE, null, null, null, null, 0L, 254);
    /**
     * Phases counted as busy: InstallPlanner.decide returns NOTHING for them, and toJson reports
     * them as active.
     */
    public static final Set<UpdatePhase> activePhases = SetsKt.setOf(new UpdatePhase[]{UpdatePhase.PREPARING, UpdatePhase.DOWNLOADING, UpdatePhase.VERIFYING, UpdatePhase.INSTALLING});

    public final UpdatePhase phase;
    public final String version;
    public final Long versionCode;
    public final long bytesDownloaded;
    public final Long totalBytes;
    public final FailureReason error;
    public final String note;
    public final long updatedAtMillis;

    public UpdateState(UpdatePhase phase, String version, Long versionCode, long bytesDownloaded, Long totalBytes, FailureReason error, String note, long updatedAtMillis) {
        this.phase = phase;
        this.version = version;
        this.versionCode = versionCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.error = error;
        this.note = note;
        this.updatedAtMillis = updatedAtMillis;
    }

    // Set bits in mask replace the matching argument with its default
    public UpdateState(UpdatePhase phase, String version, Long versionCode, Long totalBytes, String note, long updatedAtMillis, int mask) {
        // bytesDownloaded is always 0 and error always null here, and bits 0x01, 0x08 and 0x20 are
        // not read. With mask 0x40, a note argument of "x" is still dropped to null.
        this(phase, (mask & 2) != 0 ? null : version, (mask & 4) != 0 ? null : versionCode, 0L, (mask & 0x10) != 0 ? null : totalBytes, null,
                (mask & 0x40) != 0 ? null : note, (mask & 0x80) != 0 ? 0L : updatedAtMillis);
    }

    // Set bits in mask keep the source state's value instead of the argument
    public static UpdateState copy(UpdateState updateState, UpdatePhase phase, long bytesDownloaded, Long totalBytes, FailureReason error, String note, long updatedAtMillis, int mask) {
        UpdatePhase newPhase;
        // Example: mask 0xFE keeps every field except phase, so copy(s, FAILED, 0, null, null,
        // null, 0, 0xFE) changes only the phase.
        if ((mask & 1) != 0) {
            newPhase = updateState.phase;
        } else {
            newPhase = phase;
        }
        String version = updateState.version;
        Long versionCode = updateState.versionCode;
        long newBytes = (mask & 8) != 0 ? updateState.bytesDownloaded : bytesDownloaded;
        Long newTotal = (mask & 0x10) != 0 ? updateState.totalBytes : totalBytes;
        FailureReason newError = (mask & 0x20) != 0 ? updateState.error : error;
        String newNote = (mask & 0x40) != 0 ? updateState.note : note;
        long newUpdatedAt = (mask & 0x80) != 0 ? updateState.updatedAtMillis : updatedAtMillis;
        // A null phase argument with bit 0x01 clear fails this check instead of producing a state.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newPhase, "phase");
        return new UpdateState(newPhase, version, versionCode, newBytes, newTotal, newError, newNote, newUpdatedAt);
    }

    public final Integer percent() {
        Long total = this.totalBytes;
        // Null when the total is unknown or not positive. Otherwise integer division is followed
        // by clamping: 150 of 400 bytes gives 37, and 500 of 400 gives 125, clamped to 100.
        return total != null && total.longValue() > 0L ? Integer.valueOf((int) kotlin.ranges.RangesKt.coerceIn(bytesDownloaded * 100 / total.longValue(), 0L, 100L))
                : null;
    }

    public final String toJson() {
        try {
            JSONObject json = new JSONObject();
            UpdatePhase currentPhase = this.phase;
            String lowerName = currentPhase.name().toLowerCase(Locale.ROOT);
            // AWAITING_PERMISSION becomes "awaiting-permission", and fromJson reverses this
            // transform.
            String phaseName = lowerName.replace('_', '-');
            JSONObject partial = json.put("phase", phaseName).put("version", AndroidCompat.nullToJsonNull(version)).put("versionCode", AndroidCompat.nullToJsonNull(versionCode))
                    .put("bytes", bytesDownloaded).put("total", AndroidCompat.nullToJsonNull(totalBytes)).put("percent", AndroidCompat.nullToJsonNull(percent()));
            FailureReason failureReason = this.error;
            // message and canRetry come from the error, with canRetry false when there is no
            // error, and active comes from activePhases. fromJson reads none of these, nor
            // percent.
            return partial.put("error", AndroidCompat.nullToJsonNull(failureReason != null ? failureReason.code() : null))
                    .put("message", AndroidCompat.nullToJsonNull(failureReason != null ? failureReason.message : null)).put("canRetry", failureReason != null ? failureReason.canRetry : false)
                    .put("note", AndroidCompat.nullToJsonNull(note)).put("active", activePhases.contains(currentPhase)).put("updatedAt", updatedAtMillis).toString();
        } catch (Throwable th) {
            // Rethrows the original throwable unchanged, so a JSONException from put reaches the
            // caller unwrapped.
            throw rethrow(th);
        }
    }

    /** Reads back a toJson string; null when it is not one. */
    public static UpdateState fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // A phase name with no matching UpdatePhase makes valueOf throw, and the catch below
            // turns that into null.
            UpdatePhase phase = UpdatePhase.valueOf(json.getString("phase").replace('-', '_').toUpperCase(Locale.ROOT));
            // isNull is true for a missing key as well as an explicit null, so absent optional
            // fields read as null. optLong turns a missing bytes or updatedAt into 0.
            return new UpdateState(phase, json.isNull("version") ? null : json.getString("version"),
                    json.isNull("versionCode") ? null : Long.valueOf(json.getLong("versionCode")), json.optLong("bytes"),
                    json.isNull("total") ? null : Long.valueOf(json.getLong("total")),
                    json.isNull("error") ? null : FailureReason.fromCode(json.getString("error")),
                    json.isNull("note") ? null : json.getString("note"), json.optLong("updatedAt"));
        } catch (Exception invalid) {
            return null;
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateState)) {
            return false;
        }
        UpdateState updateState = (UpdateState) obj;
        // All eight fields take part, and phase and error are compared by reference.
        if (this.phase != updateState.phase) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.version, updateState.version)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.versionCode, updateState.versionCode)) {
            return false;
        }
        if (this.bytesDownloaded != updateState.bytesDownloaded) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.totalBytes, updateState.totalBytes)) {
            return false;
        }
        if (this.error != updateState.error) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.note, updateState.note)) {
            return false;
        }
        return this.updatedAtMillis == updateState.updatedAtMillis;
    }

    public final int hashCode() {
        int hash = this.phase.hashCode() * 31;
        String version = this.version;
        int hash2 = (hash + (version == null ? 0 : version.hashCode())) * 31;
        Long versionCode = this.versionCode;
        int hash3 = (hash2 + (versionCode == null ? 0 : versionCode.hashCode())) * 31;
        int hash4 = Strings.hashWithLong(this.bytesDownloaded, hash3, 31);
        Long total = this.totalBytes;
        int hash5 = (hash4 + (total == null ? 0 : total.hashCode())) * 31;
        FailureReason failureReason = this.error;
        int hash6 = (hash5 + (failureReason == null ? 0 : failureReason.hashCode())) * 31;
        String note = this.note;
        int hash7 = (hash6 + (note != null ? note.hashCode() : 0)) * 31;
        // Null fields add 0 at each step, and updatedAtMillis is added last without a further
        // multiply by 31.
        return Long.hashCode(this.updatedAtMillis) + hash7;
    }

    public final String toString() {
        return "UpdateState(phase=" + this.phase + ", version=" + this.version + ", versionCode=" + this.versionCode + ", bytesDownloaded=" + this.bytesDownloaded + ", totalBytes=" + this.totalBytes + ", error=" + this.error + ", note=" + this.note + ", updatedAtMillis=" + this.updatedAtMillis + ')';
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
