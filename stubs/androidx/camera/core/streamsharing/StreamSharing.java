// Stand-in for the nested types of CameraX's StreamSharing (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.streamsharing;

public final class StreamSharing {
    private StreamSharing() {
    }

    /** StreamSharing.Control, which the virtual camera takes and does not read. */
    public interface Control {
    }
}
