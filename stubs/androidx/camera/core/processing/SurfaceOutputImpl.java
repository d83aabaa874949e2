// Stand-in for CameraX's SurfaceOutputImpl (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

import android.view.Surface;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.impl.utils.executor.HandlerScheduledExecutorService;

public abstract class SurfaceOutputImpl implements SurfaceOutput {
    /** The lock. */
    public final Object N = new Object();
    /** The executor. */
    public HandlerScheduledExecutorService T;
    /** The event listener. */
    public SurfaceOutputEventListener S;
    /** Whether a close was requested before the listener was set. */
    public boolean U;
    /** The surface. */
    public Surface O;

    /** requestClose(). */
    public abstract void a();
}
