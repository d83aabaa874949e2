// Stand-in for the steps of CameraX's PreviewStreamStateObserver start-up chain (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.view;

public final class StreamStateStep {
    public StreamStateStep(PreviewStreamStateObserver observer) {
    }
}
