package j2;

import kotlin.jvm.functions.Function2;

/** kotlin.jvm.functions.Function2; d(a, b) is invoke(a, b). */
public interface p_2 extends Function2<Object, Object, Object> {

    Object d(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return d(first, second);
    }
}
