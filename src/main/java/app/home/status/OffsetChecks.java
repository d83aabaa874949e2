package app.home.status;

/** okio's offset check for byte ranges (its Kotlin file class has no name Java can write). */
public final class OffsetChecks {
    private OffsetChecks() {
    }

    /** Throws when offset and byteCount do not lie within an array of the given size. */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
