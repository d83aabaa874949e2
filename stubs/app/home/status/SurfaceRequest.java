// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.home.status;

import java.util.concurrent.Executor;

import app.camera.RequestTarget;
import app.camera.SurfaceCallback;

public abstract class SurfaceRequest {
    public RequestTarget camera;

    public abstract void setInfoListener(Executor executor, SurfaceCallback listener);
}
