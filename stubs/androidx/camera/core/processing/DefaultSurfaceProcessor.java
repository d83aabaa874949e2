// Stand-in for CameraX's DefaultSurfaceProcessor (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import androidx.camera.core.impl.utils.executor.HandlerScheduledExecutorService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DefaultSurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    /** The GL executor. */
    public HandlerScheduledExecutorService mGlExecutor;
    /** The renderer. */
    public OpenGlRenderer mGlRenderer;
    /** The output surfaces. */
    public final HashMap mOutputSurfaces = new HashMap();
    /** The count of input surfaces. */
    public int mInputSurfaceCount;
    /** The GL handler. */
    public Handler mGlHandler;
    /** Whether it is released. */
    public final AtomicBoolean closed = new AtomicBoolean();

    /** executeSafely. */
    public abstract void execute(Runnable task, Runnable onRejected);
}
