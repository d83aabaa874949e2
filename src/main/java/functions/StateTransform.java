package functions;

import kotlin.jvm.functions.Function1;

/** kotlin.jvm.functions.Function1; apply(x) is invoke(x). */
public interface StateTransform extends Function1 {

    Object apply(Object value);

    @Override
    default Object invoke(Object value) {
        return apply(value);
    }
}
