package W1;

import java.util.Map;

import kotlin.collections.MapsKt;

/** The empty map (EmptyMap.INSTANCE). */
public final class u_2 {
    public static final Map N = MapsKt.emptyMap();

    private u_2() {
    }
}
