/*
 * Stand-in for CameraX's PreviewView (CameraX is not served here): a plain FrameLayout that a layout can
 * inflate, with the fields the app's code touches. No camera is behind it, so it never shows a frame.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicReference;

import androidx.camera.core.SurfaceRequest;
import app.home.status.c0_2;
import app.preview.PreviewImplementation;
import app.preview.ScaleType;

public class PreviewView extends FrameLayout {
    public Object U;
    public PreviewImplementation O;
    public ScaleType N;
    public Object P_3;
    public Object R;
    public final AtomicReference S = new AtomicReference();
    public c0_2 a0;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a request needs the TextureView implementation; with no camera there is never one. */
    public static boolean b(SurfaceRequest request, ScaleType scaleType) {
        return false;
    }
}
