package j2;

import kotlin.jvm.functions.Function1;

/** kotlin.jvm.functions.Function1; e(x) is invoke(x). */
public interface l_2 extends Function1 {

    Object e(Object value);

    @Override
    default Object invoke(Object value) {
        return e(value);
    }
}
