/*
 * Picks the next update step from the available and installed version codes, an UpdateState and an
 * artifact's version. The checks run in a fixed order: skip, no newer version, a phase that is
 * already busy, reuse of a matching artifact, and finally a retry rule that chooses between
 * DOWNLOAD and NOTHING.
 */
package app.update;

import kotlin.collections.SetsKt;
import java.util.Set;

public abstract class InstallPlanner {
    public static final Set<FailureReason> blockingErrors = SetsKt.setOf(new FailureReason[]{FailureReason.CANCELLED, FailureReason.INSTALL_FAILED, FailureReason.INSTALLER_UNAVAILABLE, FailureReason.PERMISSION_DENIED});

    public static InstallDecision decide(Long availableVersion, long installedVersion, UpdateState updateState, Long artifactVersion, boolean skip) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(updateState, "state");
        InstallDecision installDecision = InstallDecision.NOTHING;
        if (skip) {
            return installDecision;
        }
        if (availableVersion == null || availableVersion.longValue() <= installedVersion) {
            return installDecision;
        }
        Set<UpdatePhase> set = UpdateState.activePhases;
        UpdatePhase updatePhase = updateState.phase;
        if (set.contains(updatePhase) || updatePhase == UpdatePhase.AWAITING_CONFIRMATION || updatePhase == UpdatePhase.AWAITING_PERMISSION || updatePhase == UpdatePhase.INSTALLING) {
            return installDecision;
        }
        boolean stateMatches = kotlin.jvm.internal.Intrinsics.areEqual(updateState.versionCode, availableVersion);
        boolean artifactMatches = kotlin.jvm.internal.Intrinsics.areEqual(artifactVersion, availableVersion);
        FailureReason failureReason = updateState.error;
        // An artifact is reused only when both it and the state record the available version. For
        // example, available 12, state 12, artifact 12 and phase FAILED with CANCELLED gives
        // INSTALL.
        if (artifactMatches && stateMatches) {
            if (updatePhase == UpdatePhase.READY_TO_INSTALL) {
                return InstallDecision.INSTALL;
            }
            if (updatePhase == UpdatePhase.FAILED) {
                Set<FailureReason> errors = blockingErrors;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errors, "<this>");
                if (errors.contains(failureReason)) {
                    return InstallDecision.INSTALL;
                }
            }
        }
        // Falls through to DOWNLOAD unless the state failed on this same version with a non-null
        // error whose canRetry is false; that combination returns NOTHING.
        if (updatePhase != UpdatePhase.FAILED || !stateMatches || failureReason == null || failureReason.canRetry) {
            return InstallDecision.DOWNLOAD;
        }
        return installDecision;
    }
}
