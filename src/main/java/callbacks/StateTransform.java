package callbacks;

import kotlin.jvm.functions.Function1;

/** kotlin.jvm.functions.Function1; onLevel(x) is invoke(x). */
public interface StateTransform extends Function1 {

    Object onLevel(Object level);

    @Override
    default Object invoke(Object level) {
        return onLevel(level);
    }
}
