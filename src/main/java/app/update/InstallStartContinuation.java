package app.update;

/**
 * Coroutine body whose only step is starting the install session. d builds a fresh instance
 * through g and runs it once.
 */
public final class InstallStartContinuation extends c2.j implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public InstallStartContinuation(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((InstallStartContinuation) g((kotlin.coroutines.Continuation) completion, (kotlinx.coroutines.CoroutineScope) scope)).j(kotlin.Unit.INSTANCE);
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
        return new InstallStartContinuation(2, completion);
    }
}
