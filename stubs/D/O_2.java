// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// A LiveData observer wrapper.
package D;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class O_2 {
    public final AtomicBoolean N = new AtomicBoolean();
    public P.d_2 O;
}
