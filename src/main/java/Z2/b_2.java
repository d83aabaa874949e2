package Z2;

import okhttp3.internal.Util;

/** OkHttp's argument checks. */
public final class b_2 {

    public static void c(long arrayLength, long offset, long count) {
        Util.checkOffsetAndCount(arrayLength, offset, count);
    }
}
