package Z0;

import a.a_2;
import app.update.FailureReason;
import app.update.InvalidResult;
import app.update.OkResult;
import app.update.ReleaseCheck;
import app.update.ReleaseMetadata;
import app.update.ReleaseStatus;

/** Release-check evaluation and tensor size checks. */
public final class ColorResources {

    /**
     * A parsed release newer than the installed versionCode is AVAILABLE, any other parsed release
     * UP_TO_DATE; no published release is UNPUBLISHED and invalid metadata FAILED.
     */
    public static ReleaseCheck toReleaseCheck(a_2 parse, long currentVersionCode, long now) {
        if (parse instanceof OkResult) {
            ReleaseMetadata release = ((OkResult) parse).release;
            ReleaseStatus status = release.versionCode > currentVersionCode ? ReleaseStatus.AVAILABLE : ReleaseStatus.UP_TO_DATE;
            return new ReleaseCheck(status, release.version, Long.valueOf(release.versionCode), null, now);
        }
        if (parse instanceof InvalidResult) {
            return new ReleaseCheck(ReleaseStatus.FAILED, null, null, FailureReason.INVALID_METADATA, now);
        }
        return new ReleaseCheck(ReleaseStatus.UNPUBLISHED, null, null, null, now);
    }

    public static void requireSize(int actual, int expected, String label) {
        if (actual != expected) {
            throw new IllegalArgumentException(label + " has " + actual + " values, expected " + expected);
        }
    }
}
