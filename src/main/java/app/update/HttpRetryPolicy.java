/*
 * Holds the fixed status set 502, 504 and 530 as retryableHttpCodes.
 */
package app.update;

import kotlin.collections.SetsKt;
import java.util.Set;

public abstract class HttpRetryPolicy {
    public static final Set<Integer> retryableHttpCodes = SetsKt.setOf(new Integer[]{502, 504, 530});
}
