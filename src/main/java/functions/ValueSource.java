package functions;

import kotlin.jvm.functions.Function0;

/** kotlin.jvm.functions.Function0; get() is invoke(). */
public interface ValueSource extends Function0 {

    Object get();

    @Override
    default Object invoke() {
        return get();
    }
}
