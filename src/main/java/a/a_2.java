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
}
