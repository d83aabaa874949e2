package app.work;

/** kotlin.collections' copyOfRange end check: toIndex may not exceed size. */
public final class RangeChecks {

    private RangeChecks() {
    }

    public static void checkEndIndex(int toIndex, int size) {
        kotlin.collections.ArraysKt.copyOfRangeToIndexCheck(toIndex, size);
    }
}
