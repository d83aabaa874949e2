package V1;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** A synchronized kotlin.Lazy (LazyKt.lazy); a() is getValue(). */
public final class e_2 {
    public final Lazy lazy;

    public e_2(Function0 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public final Object a() {
        return lazy.getValue();
    }
}
