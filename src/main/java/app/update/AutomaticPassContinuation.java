/*
 * Holds result and label between suspensions of UpdateManager.runAutomaticPass; resuming re-enters
 * that method with this object.
 */
package app.update;

/**
 * Resumption state for UpdateManager.runAutomaticPass.
 */
public final class AutomaticPassContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;

    public AutomaticPassContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entry and keeps the lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        UpdateManager updateManager = UpdateManager.INSTANCE;
        return updateManager.runAutomaticPass(this);
    }
}
