package app.update;

import app.home.status.StatusHelpers;

/**
 * Coroutine body that starts the install session. Only the completion is carried into each new
 * instance.
 */
public final class StatusContinuation extends c2.j implements j2.p_2 {
    public StatusContinuation(int arity, a2.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object j(Object obj) {
        StatusHelpers.rethrowFailure(obj);
        UpdateManager updateManager = UpdateManager.INSTANCE;
        UpdateManager.startInstallSession();
        return V1.i_2.a;
    }

    @Override
    public final a2.d_2 g(a2.d_2 completion, Object obj) {
        return new StatusContinuation(2, completion);
    }

    @Override
    public final Object d(Object scope, Object completion) {
        // The scope is not kept. A fresh continuation runs j at once with the unit value and
        // returns unit.
        r2.q_2 coroutineScope = (r2.q_2) scope;
        StatusContinuation continuation = (StatusContinuation) g((a2.d_2) completion, coroutineScope);
        V1.i_2 unit = V1.i_2.a;
        continuation.j(unit);
        return unit;
    }
}
