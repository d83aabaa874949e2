// Stand-in for CameraX's CameraCaptureMetaData (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public final class CameraCaptureMetaData {
    private CameraCaptureMetaData() {
    }

    public enum AeState {
        UNKNOWN
    }

    public enum AfState {
        UNKNOWN
    }

    public enum AwbState {
        UNKNOWN
    }
}
