package app.update;

/**
 * Coroutine body whose only step is starting the install session. d builds a fresh instance
 * through g and runs it once.
 */
public final class InstallStartContinuation extends c2.j implements j2.p_2 {
    public InstallStartContinuation(int arity, a2.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object d(Object scope, Object completion) {
        ((InstallStartContinuation) g((a2.d_2) completion, (r2.q_2) scope)).j(V1.i_2.a);
        return V1.i_2.a;
    }

    @Override
    public final Object j(Object result) {
        UpdateManager updateManager = UpdateManager.INSTANCE;
        UpdateManager.startInstallSession();
        return V1.i_2.a;
    }

    @Override
    public final a2.d_2 g(a2.d_2 completion, Object value) {
        return new InstallStartContinuation(2, completion);
    }
}
