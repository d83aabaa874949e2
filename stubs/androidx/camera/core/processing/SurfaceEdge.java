// Stand-in for CameraX's SurfaceEdge (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.StreamSpec;

import java.util.ArrayList;
import java.util.List;

public class SurfaceEdge {
    /** Whether it is closed. */
    public boolean mIsClosed;
    /** The listeners run when it is invalidated. */
    public final List mOnInvalidatedListeners = new ArrayList();
    /** The settable surface the edge provides. */
    public SurfaceEdge output;

    public SurfaceEdge(int targets, int format, StreamSpec streamSpec, Matrix matrix, boolean hasTransform, Rect crop, int rotation, int mirrorMode, boolean mirror) {
    }

    /** checkNotClosed(). */
    public void checkNotClosed() {
    }

    /** disconnectWithoutCheckingClosed(). */
    public void disconnectWithoutCheckingClosed() {
    }

    /** createSurfaceRequest(camera). */
    public SurfaceRequest createSurfaceRequest(CameraInternal camera) {
        throw new UnsupportedOperationException();
    }

    /** updateTransformation(rotation, mirroring). */
    public void updateTransformation(int rotation, int mirrorMode) {
    }

    public void invalidate() {
    }

    public void detachUseCase() {
    }

    public void deactivate() {
    }

    /** setProvider. */
    public void attach(DeferrableSurface provider, SurfaceEdgeCallback callback) {
    }
}
