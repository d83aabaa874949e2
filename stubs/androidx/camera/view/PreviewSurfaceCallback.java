// Stand-in for the callbacks CameraX's PreviewView gives a surface request: its transformation-info
// listener and the listener told when the surface is no longer in use (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;

public final class PreviewSurfaceCallback implements SurfaceRequest.TransformationInfoListener, PreviewViewImplementation.OnSurfaceNotInUseListener {
    public PreviewSurfaceCallback(Object owner, Object first, Object second, int kind) {
    }

    @Override
    public void onSurfaceNotInUse() {
    }
}
