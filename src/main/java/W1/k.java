package W1;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** kotlin.collections.CollectionsKt under its short names. */
public final class k {

    public static List M(Iterable iterable, int n) {
        return CollectionsKt.drop(iterable, n);
    }

    public static Object O(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** joinToString; null prefix, postfix and transform take the defaults. */
    public static String R(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int defaults) {
        return CollectionsKt.joinToString(iterable, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", transform);
    }

    public static List Z(Iterable iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    public static List c0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }
}
