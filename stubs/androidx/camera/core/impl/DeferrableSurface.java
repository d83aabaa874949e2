// Stand-in for CameraX's DeferrableSurface (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DeferrableSurface {
    /** The count of surfaces in use. */
    public static final AtomicInteger m = new AtomicInteger();
    /** The count of surfaces not yet terminated. */
    public static final AtomicInteger n = new AtomicInteger();
    public final Object a_3 = new Object();
    /** The termination future. */
    public Future e;
    /** Whether it is closed. */
    public Boolean c;
    /** The use count. */
    public int b;

    /** printGlobalDebugCounts. */
    public void e(int total, int used, String message) {
    }

    public void close() {
    }

    /** DeferrableSurface.SurfaceClosedException. */
    public static class SurfaceClosedException extends RuntimeException {
    }
}
