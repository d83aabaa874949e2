package app.update;

import a.a_2;

/** Turns a parsed release answer into the check result the banner and the planner read. */
public final class ReleaseEvaluator {
    private ReleaseEvaluator() {
    }

    public static ReleaseCheck evaluate(a_2 parse, long currentVersionCode, long now) {
        if (parse instanceof OkResult) {
            ReleaseMetadata release = ((OkResult) parse).release;
            ReleaseStatus status = release.versionCode > currentVersionCode ? ReleaseStatus.AVAILABLE : ReleaseStatus.UP_TO_DATE;
            return new ReleaseCheck(status, release.version, Long.valueOf(release.versionCode), null, now);
        }
        if (parse instanceof Unavailable) {
            return new ReleaseCheck(ReleaseStatus.UNPUBLISHED, null, null, null, now);
        }
        return new ReleaseCheck(ReleaseStatus.FAILED, null, null, FailureReason.INVALID_METADATA, now);
    }
}
