// Stand-in for CameraX's SurfaceRequest (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.utils.executor.HandlerScheduledExecutorService;
import androidx.camera.core.processing.SurfaceReleaseListener;

import java.util.concurrent.Executor;

/**
 * Abstract here, while CameraX's SurfaceRequest is a final class that implements provideSurface
 * and setTransformationInfoListener itself.
 */
public abstract class SurfaceRequest {
    /** getResolution(). */
    public Size mResolution;
    /** getDeferrableSurface(). */
    public DeferrableSurface mDeferrableSurface;
    /** getCamera(). */
    public CameraInternal camera;

    /** provideSurface. */
    public abstract void provideSurface(Surface surface, HandlerScheduledExecutorService executor, SurfaceReleaseListener listener);

    /** setTransformationInfoListener. */
    public abstract void setInfoListener(Executor executor, TransformationInfoListener listener);

    /** SurfaceRequest.TransformationInfoListener. */
    public interface TransformationInfoListener {
    }
}
