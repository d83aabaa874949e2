// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.camera;

public final class LockWrapper {
    public final Object lock;

    public LockWrapper(Object lock) {
        this.lock = lock;
    }
}
