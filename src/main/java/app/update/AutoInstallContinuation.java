/*
 * Wraps one call to UpdateManager.install in a Kotlin suspend lambda so that a coroutine scope can
 * launch it. invoke gets a fresh instance from create and runs its body once, then returns Unit
 * whatever the body returned.
 */
package app.update;

/**
 * Same behaviour as InstallStartContinuation. invoke builds a fresh instance and its only step starts
 * the install session.
 */
public final class AutoInstallContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public AutoInstallContinuation(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((AutoInstallContinuation) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Runs without suspending and ignores the incoming result.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        UpdateManager updateManager = UpdateManager.INSTANCE;
        updateManager.install();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The value argument is ignored, and arity 2 matches the two-argument invoke.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new AutoInstallContinuation(2, completion);
    }
}
