// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// ImageReaderProxy.
package app.home.status;

import android.view.Surface;

import java.util.concurrent.Executor;

public interface SurfaceHolder {
    void cancel();

    void close();

    int getWidth();

    int getHeight();

    Surface getSurface();

    Object getPendingRequest();

    Object getPendingResult();

    int getPendingCount();

    int getStatus();

    void addListener(Object listener, Executor executor);
}
