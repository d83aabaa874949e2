package W1;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** listOf(vararg). */
public final class l_2 {

    public static List E(Object... elements) {
        return CollectionsKt.listOf(elements);
    }
}
