package j2;

import kotlin.jvm.functions.Function0;

/** kotlin.jvm.functions.Function0; a() is invoke(). */
public interface a_2 extends Function0 {

    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
