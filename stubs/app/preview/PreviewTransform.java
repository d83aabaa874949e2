// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package app.preview;

public final class PreviewTransform {
    public PreviewTransform(Object cameraInfo, Object streamState, PreviewImplementation implementation) {
    }
}
