package app.scopes;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;

/** kotlinx.coroutines.internal.ScopeCoroutine. */
public class ScopedCoroutine extends ScopeCoroutine {

    public ScopedCoroutine(CoroutineContext context, Continuation continuation) {
        super(context, continuation);
    }

    public final Object makeCompletingOnce(Object proposedUpdate) {
        return makeCompletingOnce$kotlinx_coroutines_core(proposedUpdate);
    }
}
