package W1;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** kotlin.collections.ArraysKt under its short names. */
public final class j {

    public static List U(Object[] array) {
        return ArraysKt.toList(array);
    }

    /** joinToString(bytes, separator = "", transform). */
    public static String V(byte[] bytes, Function1 transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }
}
