package app.update;

/**
 * Turns a parsed release answer into the check result the banner and the planner read, and a known
 * release into the next update state.
 */
public final class ReleaseEvaluator {
    private ReleaseEvaluator() {
    }

    public static ReleaseCheck evaluate(ReleaseParseResult parse, long currentVersionCode, long now) {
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

    /**
     * The state once the latest release is known: INSTALLED when it is not newer than the installed
     * version, otherwise DOWNLOADING it, with its size as the total.
     */
    public static UpdateState advance(UpdateState state, ReleaseMetadata release, long currentVersionCode, long now) {
        if (release.versionCode <= currentVersionCode) {
            return new UpdateState(UpdatePhase.INSTALLED, release.version, release.versionCode, 0L, null, null, null, now);
        }
        return new UpdateState(UpdatePhase.DOWNLOADING, release.version, release.versionCode, 0L, release.sizeBytes, null, null, now);
    }
}
