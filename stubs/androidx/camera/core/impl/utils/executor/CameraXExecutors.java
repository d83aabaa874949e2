// Stand-in for CameraX's CameraXExecutors (CameraX is not served here): a direct executor and an
// executor that posts to the main thread.
package androidx.camera.core.impl.utils.executor;

import android.os.Handler;
import android.os.Looper;

public final class CameraXExecutors {
    private static final DirectExecutor DIRECT = Runnable::run;
    private static Handler mainHandler;

    private CameraXExecutors() {
    }

    public static DirectExecutor directExecutor() {
        return DIRECT;
    }

    public static synchronized HandlerScheduledExecutorService mainThreadExecutor() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        Handler handler = mainHandler;
        return command -> handler.post(command);
    }
}
