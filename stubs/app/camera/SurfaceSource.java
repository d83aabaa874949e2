// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// ImageReaderProxy.
package app.camera;

import android.view.Surface;

import java.util.concurrent.Executor;

import app.home.status.SurfaceRequestHandle;

public interface SurfaceSource {
    void cancel();

    void close();

    int getWidth();

    int getHeight();

    Surface getSurface();

    SurfaceRequestHandle getPendingRequest();

    SurfaceRequestHandle getPendingResult();

    int getPendingCount();

    int getStatus();

    void addListener(Listener listener, Executor executor);
}
