package V1;

import kotlin.Unit;

/** kotlin.Unit.INSTANCE. */
public final class i_2 {
    public static final Unit a = Unit.INSTANCE;

    private i_2() {
    }
}
