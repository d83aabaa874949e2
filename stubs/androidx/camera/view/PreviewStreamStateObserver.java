// Stand-in for CameraX's PreviewStreamStateObserver (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.view;

public class PreviewStreamStateObserver {
    /** Whether the preview stream flow has started. */
    public boolean b;
    /** The flow future. */
    public Object f;
    /** The camera info. */
    public Object c;

    public PreviewStreamStateObserver(Object cameraInfo, Object streamState, PreviewViewImplementation implementation) {
    }

    /** updatePreviewStreamState. */
    public void a(PreviewView.StreamState state) {
    }
}
