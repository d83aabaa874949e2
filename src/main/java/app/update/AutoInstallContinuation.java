package app.update;

/**
 * Same behaviour as InstallStartContinuation. d builds a fresh instance and its only step starts
 * the install session.
 */
public final class AutoInstallContinuation extends c2.j implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public AutoInstallContinuation(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((AutoInstallContinuation) g((kotlin.coroutines.Continuation) completion, (kotlinx.coroutines.CoroutineScope) scope)).j(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object j(Object result) {
        UpdateManager updateManager = UpdateManager.INSTANCE;
        updateManager.install();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation g(kotlin.coroutines.Continuation completion, Object value) {
        return new AutoInstallContinuation(2, completion);
    }
}
