package W1;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** kotlin.collections.MapsKt under its short names. */
public final class x_2 {

    public static Map a0(Pair pair) {
        return MapsKt.mapOf(pair);
    }

    public static Map c0(Map map, Pair pair) {
        return MapsKt.plus(map, pair);
    }

    public static Map e0(Map map) {
        return MapsKt.toSingletonMap(map);
    }
}
