// Stand-in for CameraX's SurfaceOutput (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

public interface SurfaceOutput {
    void close();

    /** SurfaceOutput.Event. */
    final class Event {
        public Event(SurfaceOutput output) {
        }
    }
}
