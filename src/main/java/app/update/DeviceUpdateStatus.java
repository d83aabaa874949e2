/*
 * Immutable status record holding an update state string, an optional available version code, the
 * installer of record, the last error text and the last automatic update time. toJson writes all
 * five into a JSONObject and turns each null optional field into JSONObject.NULL, so its key is
 * still present. equals and hashCode cover the same five fields.
 */
package app.update;

import org.json.JSONObject;

public final class DeviceUpdateStatus {
    public final Long availableVersionCode;
    public final Long lastAutoUpdateAt;
    public final String lastUpdateError;
    /**
     * Treated as required: hashCode dereferences it without a null check, and toJson passes it
     * straight to put.
     */
    public final String updateState;
    public final String installerOfRecord;

    public DeviceUpdateStatus(String updateState, Long availableVersionCode, String installerOfRecord, String lastUpdateError, Long lastAutoUpdateAt) {
        this.updateState = updateState;
        this.availableVersionCode = availableVersionCode;
        this.installerOfRecord = installerOfRecord;
        this.lastUpdateError = lastUpdateError;
        this.lastAutoUpdateAt = lastAutoUpdateAt;
    }

    /**
     * Builds the object in the key order updateState, availableVersionCode, installerOfRecord,
     * lastUpdateError, lastAutoUpdateAt. JSONObject.put returns the same object, so every
     * intermediate variable below refers to one JSONObject.
     */
    public final JSONObject toJson() {
        try {
            // Unlike the other fields, this value is not mapped to JSONObject.NULL. The org.json
            // put with a null value removes the key, so a null updateState leaves the key out.
            JSONObject jsonState = new JSONObject().put("updateState", this.updateState);
            Object availableVersion = this.availableVersionCode;
            // A missing version becomes the JSON null marker, so readers see
            // "availableVersionCode": null rather than an absent key.
            if (availableVersion == null) {
                availableVersion = JSONObject.NULL;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(availableVersion, "NULL");
            }
            JSONObject jsonVersion = jsonState.put("availableVersionCode", availableVersion);
            Object installer = this.installerOfRecord;
            if (installer == null) {
                installer = JSONObject.NULL;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(installer, "NULL");
            }
            JSONObject jsonInstaller = jsonVersion.put("installerOfRecord", installer);
            Object updateError = this.lastUpdateError;
            if (updateError == null) {
                updateError = JSONObject.NULL;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(updateError, "NULL");
            }
            JSONObject jsonError = jsonInstaller.put("lastUpdateError", updateError);
            Object autoUpdateAt = this.lastAutoUpdateAt;
            if (autoUpdateAt == null) {
                autoUpdateAt = JSONObject.NULL;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(autoUpdateAt, "NULL");
            }
            JSONObject jsonAutoUpdate = jsonError.put("lastAutoUpdateAt", autoUpdateAt);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(jsonAutoUpdate, "put(...)");
            return jsonAutoUpdate;
        } catch (Throwable th) {
            // Rethrows the caught throwable unchanged rather than wrapping it, so a JSONException
            // from put reaches the caller as itself.
            throw rethrow(th);
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceUpdateStatus)) {
            return false;
        }
        DeviceUpdateStatus deviceUpdateStatus = (DeviceUpdateStatus) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.updateState, deviceUpdateStatus.updateState)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.availableVersionCode, deviceUpdateStatus.availableVersionCode)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.installerOfRecord, deviceUpdateStatus.installerOfRecord)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastUpdateError, deviceUpdateStatus.lastUpdateError)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastAutoUpdateAt, deviceUpdateStatus.lastAutoUpdateAt)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Fields are folded in the same order as equals with multiplier 31, and each null optional
        // field adds 0.
        int hash = this.updateState.hashCode() * 31;
        Long availableVersion = this.availableVersionCode;
        int hash2 = (hash + (availableVersion == null ? 0 : availableVersion.hashCode())) * 31;
        String installer = this.installerOfRecord;
        int hash3 = (hash2 + (installer == null ? 0 : installer.hashCode())) * 31;
        String updateError = this.lastUpdateError;
        int hash4 = (hash3 + (updateError == null ? 0 : updateError.hashCode())) * 31;
        Long autoUpdateAt = this.lastAutoUpdateAt;
        return hash4 + (autoUpdateAt != null ? autoUpdateAt.hashCode() : 0);
    }

    public final String toString() {
        return "DeviceUpdateStatus(updateState=" + this.updateState + ", availableVersionCode=" + this.availableVersionCode + ", installerOfRecord=" + this.installerOfRecord + ", lastUpdateError=" + this.lastUpdateError + ", lastAutoUpdateAt=" + this.lastAutoUpdateAt + ')';
    }

    /**
     * The unchecked cast to the type parameter lets a checked exception leave toJson without a
     * throws clause; this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
