/*
 * Exposes System.currentTimeMillis as a Kotlin Function0 through the one shared instance
 * currentTime. Any code that expects a no-argument function can take it, and each invoke call
 * reads the current epoch milliseconds.
 */
package reminders;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** A function reference to {@link System#currentTimeMillis()}. */
public final class CurrentTimeSource extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeSource currentTime =
            new CurrentTimeSource(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        // The long result is boxed to a Long because Function0.invoke returns Object.
        return System.currentTimeMillis();
    }

    public CurrentTimeSource(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
