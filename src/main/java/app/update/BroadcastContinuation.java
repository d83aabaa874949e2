package app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import app.home.status.StatusHelpers;
import app.media.ActionDispatcher;

/**
 * Coroutine body that holds the broadcast's Context and PendingResult. g copies both into every
 * new instance.
 */
public final class BroadcastContinuation extends c2.j implements j2.p_2 {
    public final Context $context;
    public final BroadcastReceiver.PendingResult $pendingResult;

    public BroadcastContinuation(Context context, BroadcastReceiver.PendingResult pendingResult, a2.d_2 completion) {
        super(2, completion);
        this.$context = context;
        this.$pendingResult = pendingResult;
    }

    @Override
    public final Object j(Object obj) {
        StatusHelpers.rethrowFailure(obj);
        Context context = this.$context;
        k2.g_2.b(context);
        // The PendingResult goes to the ActionDispatcher, not to this continuation.
        StatusHelpers.reportPostUpdateStatus(context, new ActionDispatcher(4, this.$pendingResult));
        return V1.i_2.a;
    }

    @Override
    public final a2.d_2 g(a2.d_2 completion, Object obj) {
        return new BroadcastContinuation(this.$context, this.$pendingResult, completion);
    }

    @Override
    public final Object d(Object scope, Object completion) {
        // Runs j synchronously on a fresh copy and returns unit.
        r2.q_2 coroutineScope = (r2.q_2) scope;
        BroadcastContinuation continuation = (BroadcastContinuation) g((a2.d_2) completion, coroutineScope);
        V1.i_2 unit = V1.i_2.a;
        continuation.j(unit);
        return unit;
    }
}
