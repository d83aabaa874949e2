// Stand-in for CameraX's TextureViewImplementation (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;

import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewImplementation extends PreviewViewImplementation {
    /** Whether the SurfaceTexture is detached from the view. */
    public boolean detached;
    /** The completer of the next frame. */
    public AtomicReference frameReference;
    /** The surface request. */
    public SurfaceRequest mSurfaceRequest;
    /** The surface release future. */
    public Object mSurfaceReleaseFuture;
    /** The listener told when the surface is no longer in use. */
    public OnSurfaceNotInUseListener mOnSurfaceNotInUseListener;

    public TextureViewImplementation(PreviewView view, Object transform) {
    }
}
