/*
 * Coroutine body that, when run, passes the resume value to StatusHelpers.throwOnFailure, then
 * calls UpdateManager.INSTANCE.install() and returns unit. It holds no state of its own, so create
 * and invoke only build fresh instances.
 */
package app.update;

import app.home.status.StatusHelpers;

public final class InstallSessionContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public InstallSessionContinuation(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        StatusHelpers.throwOnFailure(obj);
        UpdateManager updateManager = UpdateManager.INSTANCE;
        // Any value install returns is discarded; unit is returned whenever install returns
        // normally.
        updateManager.install();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        // obj is ignored and arity is fixed at 2, matching the two-argument invoke.
        return new InstallSessionContinuation(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope is not kept. A fresh continuation runs invokeSuspend at once with the unit value and
        // returns unit.
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        InstallSessionContinuation continuation = (InstallSessionContinuation) create(coroutineScope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
}
