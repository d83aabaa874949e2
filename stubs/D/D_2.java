// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// DeferrableSurface.
package D;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class D_2 {
    public static final AtomicInteger m = new AtomicInteger();
    public static final AtomicInteger n = new AtomicInteger();
    public final Object a_3 = new Object();
    public Future e;
    public Boolean c;
    public int b;

    public abstract void e(int total, int used, String message);
}
