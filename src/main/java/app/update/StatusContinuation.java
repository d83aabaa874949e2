package app.update;

import app.home.status.StatusHelpers;

/**
 * Coroutine body that starts the install session. Only the completion is carried into each new
 * instance.
 */
public final class StatusContinuation extends c2.j implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public StatusContinuation(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object j(Object obj) {
        StatusHelpers.throwOnFailure(obj);
        UpdateManager updateManager = UpdateManager.INSTANCE;
        updateManager.install();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation g(kotlin.coroutines.Continuation completion, Object obj) {
        return new StatusContinuation(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope is not kept. A fresh continuation runs j at once with the unit value and
        // returns unit.
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        StatusContinuation continuation = (StatusContinuation) g((kotlin.coroutines.Continuation) completion, coroutineScope);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.j(unit);
        return unit;
    }
}
