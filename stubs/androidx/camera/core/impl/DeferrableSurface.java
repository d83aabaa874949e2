// Stand-in for CameraX's DeferrableSurface (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DeferrableSurface {
    /** The count of surfaces in use. */
    public static final AtomicInteger USED_COUNT = new AtomicInteger();
    /** The count of surfaces not yet terminated. */
    public static final AtomicInteger TOTAL_COUNT = new AtomicInteger();
    public final Object mLock = new Object();
    /** The termination future. */
    public Future mTerminationFuture;
    /** Whether it is closed. */
    public Boolean mClosed;
    /** The use count. */
    public int mUseCount;

    /** printGlobalDebugCounts. */
    public void printGlobalDebugCounts(int total, int used, String message) {
    }

    public void close() {
    }

    /** DeferrableSurface.SurfaceClosedException. */
    public static class SurfaceClosedException extends RuntimeException {
    }
}
