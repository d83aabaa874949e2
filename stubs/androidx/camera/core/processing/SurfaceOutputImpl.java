// Stand-in for CameraX's SurfaceOutputImpl (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

import android.view.Surface;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.impl.utils.executor.HandlerScheduledExecutorService;

public abstract class SurfaceOutputImpl implements SurfaceOutput {
    /** The lock. */
    public final Object mLock = new Object();
    /** The executor. */
    public HandlerScheduledExecutorService mExecutor;
    /** The event listener. */
    public SurfaceOutputEventListener mEventListener;
    /** Whether a close was requested before the listener was set. */
    public boolean mHasPendingCloseRequest;
    /** The surface. */
    public Surface mSurface;

    /** requestClose(). */
    public abstract void requestClose();
}
