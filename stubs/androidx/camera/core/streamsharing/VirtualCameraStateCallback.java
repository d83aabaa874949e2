// Stand-in for the use-case state callback of CameraX's stream-sharing VirtualCamera (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.streamsharing;

public final class VirtualCameraStateCallback {
    public final int kind;
    public final Object owner;

    public VirtualCameraStateCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
