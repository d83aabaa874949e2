package k2;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** kotlin.jvm.internal.FunctionReferenceImpl; O is the bound receiver. */
public abstract class f extends FunctionReferenceImpl {
    public final Object O;

    public f(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
        this.O = receiver;
    }

    public f(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
        this.O = null;
    }
}
