package a;

import java.util.Collections;
import java.util.List;

/**
 * Base of the release parser's results (OkResult, Unavailable, InvalidResult); also holds the
 * one-element list helper.
 */
public abstract class a_2 {
    public static <T> List<T> o(T element) {
        return Collections.singletonList(element);
    }

    /** CallbackToFutureAdapter.getFuture, for the camera stand-ins: no camera ever completes it. */
    public static com.google.common.util.concurrent.ListenableFuture k(D.F_2 resolver) {
        return new androidx.camera.core.impl.utils.futures.FutureChain();
    }
}
