package maps;

import java.util.Map;

import app.pairs.AppPair;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Kotlin's read-only map builders for Java callers. */
public final class MapUtils {
    private MapUtils() {
    }

    /** A read-only map holding the one entry. */
    public static Map mapOf(AppPair entry) {
        return MapsKt.mapOf(new Pair(entry.first, entry.second));
    }
}
