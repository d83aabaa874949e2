package app.update;

import android.util.Log;

import Z0.ColorResources;

public final class ReleaseCheckContinuation extends c2.j implements j2.p_2 {
    public ReleaseCheckContinuation(int arity, a2.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object j(Object result) {
        ReleaseCheck releaseCheck;
        ReleaseStatus releaseStatus = ReleaseStatus.FAILED;
        try {
            UpdateManager updateManager = UpdateManager.INSTANCE;
            CheckResult checkResult = UpdateManager.queryLatestRelease();
            if (checkResult instanceof Parsed) {
                releaseCheck = ColorResources.toReleaseCheck(((Parsed) checkResult).parse, UpdateManager.currentVersionCode(), System.currentTimeMillis());
            } else {
                // Any CheckResult other than Parsed is cast to Failure. Another implementation
                // would throw ClassCastException, which the catch below records as SERVER.
                FailureReason error = ((Failure) checkResult).error;
                long currentTimeMillis = System.currentTimeMillis();
                // Flags 6 clear version and versionCode but keep the error and the check time.
                releaseCheck = new ReleaseCheck(releaseStatus, null, null, error, currentTimeMillis, 6);
            }
        } catch (Exception e) {
            // Unexpected exceptions are logged and still produce a FAILED check with reason
            // SERVER.
            Log.w("TessaroShellUpdate",
                    "release check failed unexpectedly: " + e.getClass().getName() + ": " + e.getMessage());
            FailureReason failureReason = FailureReason.SERVER;
            UpdateManager updateManager = UpdateManager.INSTANCE;
            long currentTimeMillis = System.currentTimeMillis();
            releaseCheck = new ReleaseCheck(releaseStatus, null, null, failureReason, currentTimeMillis, 6);
        }
        UpdateManager updateManager = UpdateManager.INSTANCE;
        // Reached on every path, so a check result is published after success and after failure
        // alike.
        UpdateManager.publishReleaseCheck(releaseCheck);
        return V1.i_2.a;
    }

    @Override
    public final a2.d_2 g(a2.d_2 completion, Object value) {
        return new ReleaseCheckContinuation(2, completion);
    }

    @Override
    public final Object d(Object scope, Object completion) {
        ((ReleaseCheckContinuation) g((a2.d_2) completion, (r2.q_2) scope)).j(V1.i_2.a);
        return V1.i_2.a;
    }
}
