package c2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * kotlin.coroutines.jvm.internal.SuspendLambda: j(result) is invokeSuspend and g(completion, value)
 * is create, with the completion first.
 */
public abstract class j extends SuspendLambda {

    public j(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Continuation g(Continuation completion, Object value);

    public abstract Object j(Object result);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return g(completion, value);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return j(result);
    }
}
