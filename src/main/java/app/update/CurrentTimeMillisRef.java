package app.update;

/**
 * Function reference to System.currentTimeMillis. invoke() returns the wall-clock time boxed as a Long.
 */
public final class CurrentTimeMillisRef extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    /**
     * Shared instance that StreamCopier uses as its clock.
     */
    public static final CurrentTimeMillisRef CLOCK = new CurrentTimeMillisRef(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public CurrentTimeMillisRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
