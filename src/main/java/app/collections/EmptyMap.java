package app.collections;

import java.util.Map;

import kotlin.collections.MapsKt;

/** The shared immutable empty map (Kotlin's emptyMap()). */
public final class EmptyMap {
    public static final Map INSTANCE = MapsKt.emptyMap();

    private EmptyMap() {
    }
}
