/*
 * Runs one release check and publishes its outcome. It queries the latest release through
 * UpdateManager and passes a Parsed result to ReleaseEvaluator along with the installed version
 * code; any other result becomes a FAILED check. The ReleaseCheck from each of these paths,
 * including a thrown Exception, reaches notifyCheckState.
 */
package app.update;

import android.util.Log;


public final class ReleaseCheckContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public ReleaseCheckContinuation(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ReleaseCheck releaseCheck;
        ReleaseStatus releaseStatus = ReleaseStatus.FAILED;
        try {
            UpdateManager updateManager = UpdateManager.INSTANCE;
            CheckResult checkResult = updateManager.queryLatestRelease();
            if (checkResult instanceof Parsed) {
                // Only the parse outcome of the Parsed result is used, and its origin is not
                // consulted here.
                releaseCheck = ReleaseEvaluator.evaluate(((Parsed) checkResult).parse, updateManager.getCurrentVersionCode(), System.currentTimeMillis());
            } else {
                FailureReason error = ((Failure) checkResult).error;
                long currentTimeMillis = System.currentTimeMillis();
                // Flags 6 sets version and versionCode to null and keeps the reason and the time
                // passed in.
                releaseCheck = new ReleaseCheck(releaseStatus, null, null, error, currentTimeMillis, 6);
            }
        } catch (Exception e) {
            Log.w("TessaroShellUpdate",
                    "release check failed unexpectedly: " + e.getClass().getName() + ": " + e.getMessage());
            FailureReason failureReason = FailureReason.SERVER;
            long currentTimeMillis = System.currentTimeMillis();
            releaseCheck = new ReleaseCheck(releaseStatus, null, null, failureReason, currentTimeMillis, 6);
        }
        UpdateManager updateManager = UpdateManager.INSTANCE;
        updateManager.notifyCheckState(releaseCheck);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new ReleaseCheckContinuation(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((ReleaseCheckContinuation) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }
}
