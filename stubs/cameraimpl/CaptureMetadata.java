// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CameraCaptureResult.
package cameraimpl;

public interface CaptureMetadata {
    AeState getAeState();

    AfState getAfState();

    AwbState getAwbState();

    TagBundle getTagBundle();

    long getTimestamp();
}
