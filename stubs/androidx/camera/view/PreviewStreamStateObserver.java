// Stand-in for CameraX's PreviewStreamStateObserver (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.view;

public class PreviewStreamStateObserver {
    /** Whether the preview stream flow has started. */
    public boolean mHasStartedPreviewStreamFlow;
    /** The flow future. */
    public Object mFlowFuture;
    /** The camera info. */
    public Object mCameraInfoInternal;

    public PreviewStreamStateObserver(Object cameraInfo, Object streamState, PreviewViewImplementation implementation) {
    }

    /** updatePreviewStreamState. */
    public void updatePreviewStreamState(PreviewView.StreamState state) {
    }
}
