/*
 * Coroutine body tied to a broadcast. When run, it passes the resume value to
 * StatusHelpers.throwOnFailure, then calls StatusHelpers.reportPostUpdateStatus with the stored
 * Context and an ActionDispatcher that wraps the stored PendingResult. create and invoke give each
 * run a fresh instance that carries the same two fields.
 */
package app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import app.home.status.StatusHelpers;
import app.media.ActionDispatcher;

/**
 * Coroutine body that holds the broadcast's Context and PendingResult. create copies both into every
 * new instance.
 */
public final class BroadcastContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;

    public BroadcastContinuation(Context context, BroadcastReceiver.PendingResult pendingResult, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        StatusHelpers.throwOnFailure(obj);
        Context context = this.context;
        // A null context stops the run here, before reportPostUpdateStatus is reached.
        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
        StatusHelpers.reportPostUpdateStatus(context, new ActionDispatcher(4, this.pendingResult));
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        // Only completion changes between instances and obj is ignored, so every run reports
        // through the same Context and PendingResult.
        return new BroadcastContinuation(this.context, this.pendingResult, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs invokeSuspend synchronously on a fresh copy and returns unit.
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        BroadcastContinuation continuation = (BroadcastContinuation) create(coroutineScope, (kotlin.coroutines.Continuation) completion);
        // The scope is used only for the cast and is not stored.
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
}
