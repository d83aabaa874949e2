/*
 * Runs one offline sync pass as a WorkManager coroutine worker and turns the pass's retry flag
 * into Result.retry, otherwise Result.success. run is a hand-written suspend state machine. Its
 * continuation object keeps the step reached in suspendFlags and the resumed value in result. A
 * sync that suspends returns the marker and is later resumed by calling run again with that same
 * object.
 */
package net.raldatix.rundellos.offline;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.home.status.StatusHelpers;
import app.media.DisconnectAction;
import app.offline.OfflineSyncEngine;
import app.offline.OfflineCacheHub;
import app.offline.OfflineSyncContinuation;
import app.offline.SyncResult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Runs one offline podcast sync pass; a pass that asks to retry is retried by WorkManager. */
public final class OfflineSyncWorker extends CoroutineWorker {

    public OfflineSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Object doWork(Continuation continuation) {
        return run(continuation);
    }

    public final Object run(Continuation continuation) {
        OfflineSyncContinuation state;
        // A set sign bit marks a resumption of this same call: the bit is cleared and the saved
        // state reused. Any other continuation gets a fresh state.
        if (continuation instanceof OfflineSyncContinuation
                && (((OfflineSyncContinuation) continuation).suspendFlags & Integer.MIN_VALUE) != 0) {
            state = (OfflineSyncContinuation) continuation;
            state.suspendFlags -= Integer.MIN_VALUE;
        } else {
            state = new OfflineSyncContinuation(this, continuation);
        }
        Object result = state.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (state.suspendFlags) {
            case 0: {
                StatusHelpers.throwOnFailure(result);
                Context context = getApplicationContext();
                // Progress and changes reach the page through the hub's listeners.
                OfflineSyncEngine engine = new OfflineSyncEngine(context,
                        OfflineCacheHub.INSTANCE.getCache(context),
                        new DisconnectAction(0, OfflineCacheHub.INSTANCE, OfflineCacheHub.class, "notifyListeners",
                                "notifyListeners()V", 0, 2));
                state.syncWorker = this;
                // The step is set to 1 before sync runs, so a resumption lands in case 1 with the
                // sync's result.
                state.suspendFlags = 1;
                result = engine.sync(null, state);
                if (result == suspended) {
                    return suspended;
                }
                break;
            }
            case 1:
                StatusHelpers.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Both paths arrive here holding the sync's SyncResult, either from the direct return or
        // from the resumed value.
        return ((SyncResult) result).retry ? ListenableWorker.Result.retry() : ListenableWorker.Result.success();
    }
}
