// Stand-in for CameraX's CameraCaptureResult (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public interface CameraCaptureResult {
    CameraCaptureMetaData.AeState getAeState();

    CameraCaptureMetaData.AfState getAfState();

    CameraCaptureMetaData.AwbState getAwbState();

    TagBundle getTagBundle();

    long getTimestamp();
}
