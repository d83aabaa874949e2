// Stand-in for CameraX's SurfaceRequest (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

import app.camera.RequestTarget;
import app.camera.SurfaceCallback;
import app.home.status.k0_2;

public abstract class SurfaceRequest {
    /** getResolution(). */
    public Size b;
    /** getDeferrableSurface(). */
    public k0_2 i;
    /** getCamera(). */
    public RequestTarget camera;

    /** provideSurface. */
    public abstract void a(Surface surface, F.e_2 executor, L.d_2 listener);

    /** setTransformationInfoListener. */
    public abstract void setInfoListener(Executor executor, SurfaceCallback listener);
}
