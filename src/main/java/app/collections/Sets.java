package app.collections;

import java.util.Set;

import kotlin.collections.SetsKt;

/** Read-only sets that keep the given order (Kotlin's setOf). */
public final class Sets {
    private Sets() {
    }

    public static <T> Set<T> setOf(T[] elements) {
        return SetsKt.setOf(elements);
    }
}
