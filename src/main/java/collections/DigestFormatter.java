package collections;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** Joins the bytes into one string, each byte as the formatter writes it, with no separator. */
public final class DigestFormatter {
    private DigestFormatter() {
    }

    public static String format(byte[] bytes, Function1 formatter) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", formatter);
    }
}
