// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.home.status;

public interface CameraTask {
    void run();
}
