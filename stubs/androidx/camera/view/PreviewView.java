/*
 * Stand-in for CameraX's PreviewView (CameraX is not served here): a plain FrameLayout that a layout can
 * inflate, with the fields the app's code touches. No camera is behind it, so it never shows a frame.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicReference;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;

public class PreviewView extends FrameLayout {
    /** The camera info. */
    public Object mCameraInfoInternal;
    /** The implementation. */
    public PreviewViewImplementation mImplementation;
    /** The implementation mode. */
    public ImplementationMode mImplementationMode;
    /** The preview transformation. */
    public Object mPreviewTransform;
    /** The stream state LiveData. */
    public Object mPreviewStreamStateLiveData;
    /** The active stream state observer. */
    public final AtomicReference mActiveStreamStateObserver = new AtomicReference();
    /** The surface provider. */
    public Preview.SurfaceProvider mSurfaceProvider;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a request needs the TextureView implementation; with no camera there is never one. */
    public static boolean shouldUseTextureView(SurfaceRequest request, ImplementationMode implementationMode) {
        return false;
    }

    /** PreviewView.ImplementationMode. */
    public enum ImplementationMode {
        PERFORMANCE, COMPATIBLE
    }

    /** PreviewView.StreamState. */
    public enum StreamState {
        IDLE, STREAMING
    }
}
