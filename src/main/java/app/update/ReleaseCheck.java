/*
 * Immutable record of one release check: its status, the offered version and code when known, the
 * failure reason when it failed, and when it ran. ReleaseCheckContinuation builds one per run and
 * passes it to UpdateManager.notifyCheckState, and DEFAULT describes the state before any check
 * has run.
 */
package app.update;

public final class ReleaseCheck {
    /**
     * Flags 30 is 2+4+8+16, so every optional field takes its default: version, code and error are
     * null and the time is 0.
     */
    public static final ReleaseCheck DEFAULT = new ReleaseCheck(ReleaseStatus.UNKNOWN, null, null, null, 0L, 30);
    public final ReleaseStatus status;
    public final String version;
    public final Long versionCode;
    public final FailureReason error;
    public final long checkedAtMillis;

    // Bits 2, 4, 8 and 16 of flags replace version, versionCode, error and checkedAtMillis with their defaults.
    public ReleaseCheck(ReleaseStatus status, String version, Long versionCode, FailureReason error, long checkedAtMillis, int flags) {
        // Bit 1 is never tested, so status always comes from the caller; flags 6 clears only
        // version and versionCode and keeps the error and time.
        this(status, (flags & 2) != 0 ? null : version, (flags & 4) != 0 ? null : versionCode, (flags & 8) != 0 ? null : error, (flags & 16) != 0 ? 0L : checkedAtMillis);
    }

    public ReleaseCheck(ReleaseStatus status, String version, Long versionCode, FailureReason error, long checkedAtMillis) {
        this.status = status;
        this.version = version;
        this.versionCode = versionCode;
        this.error = error;
        this.checkedAtMillis = checkedAtMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReleaseCheck)) {
            return false;
        }
        ReleaseCheck that = (ReleaseCheck) other;
        if (this.status != that.status) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.version, that.version)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.versionCode, that.versionCode)) {
            return false;
        }
        // error is compared by reference, while version and versionCode use value equality.
        if (this.error != that.error) {
            return false;
        }
        return this.checkedAtMillis == that.checkedAtMillis;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over the fields in declaration order, where a null field adds 0.
        int result = this.status.hashCode() * 31;
        String version = this.version;
        int versionHash = (result + (version == null ? 0 : version.hashCode())) * 31;
        Long versionCode = this.versionCode;
        int versionCodeHash = (versionHash + (versionCode == null ? 0 : versionCode.hashCode())) * 31;
        FailureReason failureReason = this.error;
        return Long.hashCode(this.checkedAtMillis) + ((versionCodeHash + (failureReason != null ? failureReason.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "ReleaseCheck(status=" + this.status + ", version=" + this.version + ", versionCode=" + this.versionCode + ", error=" + this.error + ", checkedAtMillis=" + this.checkedAtMillis + ')';
    }
}
