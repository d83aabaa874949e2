// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// Futures.transformAsync.
package G;

import java.util.concurrent.Executor;

public abstract class f {
    public static d_2 f(b_2 input, Object function, Executor executor) {
        throw new UnsupportedOperationException();
    }
}
