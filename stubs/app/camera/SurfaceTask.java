// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.camera;

import app.support.SurfaceRegistry;

public final class SurfaceTask implements Runnable {
    public SurfaceTask(SurfaceRegistry registry, SurfaceOutput previous, SurfaceOutput next, int kind) {
    }

    @Override
    public void run() {
    }
}
