package W1;

import java.util.Set;

import kotlin.collections.SetsKt;

/** setOf(vararg), in insertion order. */
public final class A_2 {

    public static Set G(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}
