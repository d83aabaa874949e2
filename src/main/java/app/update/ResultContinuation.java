package app.update;

/**
 * Resumption state for UpdateManager.autoUpdatePass.
 */
public final class ResultContinuation extends c2.c_2 {
    public Object result;
    public int bits;

    public ResultContinuation(a2.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // The sign bit is set on every resume, and the lower bits are kept.
        this.bits |= Integer.MIN_VALUE;
        UpdateManager updateManager = UpdateManager.INSTANCE;
        return UpdateManager.autoUpdatePass(this);
    }
}
