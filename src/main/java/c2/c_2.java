package c2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * kotlin.coroutines.jvm.internal.ContinuationImpl: j(result) is invokeSuspend, O the context and P
 * the cached intercepted continuation.
 */
public abstract class c_2 extends ContinuationImpl {
    public final CoroutineContext O;
    public Continuation P;

    public c_2(Continuation completion) {
        super(completion);
        this.O = completion != null ? completion.getContext() : null;
    }

    public abstract Object j(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return j(result);
    }
}
