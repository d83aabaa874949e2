package app.update;

import app.collections.Sets;
import java.util.Set;

public abstract class HttpRetryPolicy {
    /**
     * Status codes counted as retryable. Any code not listed, such as 503, is not.
     */
    public static final Set<Integer> retryableHttpCodes = Sets.setOf(new Integer[]{502, 504, 530});
}
