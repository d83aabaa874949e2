// Stand-in for the callback of CameraX's PreviewStreamStateObserver start-up chain (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.view;

public final class StreamStateFlowCallback {
    public StreamStateFlowCallback(Object observer, Object list, Object cameraInfo, int kind) {
    }
}
