/*
 * Stand-in for CameraX's ProcessCameraProvider (CameraX is not served here). This provider has no
 * camera: getting it always succeeds, and nothing bound to it ever receives a frame.
 */
package O;

import android.content.Context;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;

public final class d_2 {
    /** ProcessCameraProvider.getInstance: a future already completed with a provider. */
    public static G.d_2 b(Context context) {
        G.d_2 future = new G.d_2();
        future.complete(new d_2());
        return future;
    }

    /**
     * bindToLifecycle with a Preview shown in previewView and an ImageAnalysis whose frames go to
     * analyzer on executor. With no camera, nothing is bound.
     */
    public void bindToLifecycle(LifecycleOwner owner, PreviewView previewView, Executor executor, Analyzer analyzer) {
    }

    /** unbindAll. */
    public void unbindAll() {
    }

    /** ImageAnalysis.Analyzer, given each frame's luminance (Y) plane. */
    public interface Analyzer {
        void analyze(byte[] luminance, int width, int height);
    }
}
