/*
 * Stand-in for CameraX's ProcessCameraProvider (CameraX is not served here). This provider has no
 * camera: getting it always succeeds, and nothing bound to it ever receives a frame.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.impl.utils.futures.FutureChain;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class ProcessCameraProvider {
    /** A future already completed with a provider. */
    public static ListenableFuture getInstance(Context context) {
        FutureChain future = new FutureChain();
        future.complete(new ProcessCameraProvider());
        return future;
    }

    /**
     * Binds a Preview shown in previewView and an ImageAnalysis whose frames go to analyzer on
     * executor. With no camera, nothing is bound.
     */
    public void bindToLifecycle(LifecycleOwner owner, PreviewView previewView, Executor executor, Analyzer analyzer) {
    }

    public void unbindAll() {
    }

    /** ImageAnalysis.Analyzer, given each frame's luminance (Y) plane. */
    public interface Analyzer {
        void analyze(byte[] luminance, int width, int height);
    }
}
