// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// The resolver of PreviewStreamStateObserver's wait for the first capture result.
package app.camera;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CaptureResultResolver implements CallbackToFutureAdapter.Resolver {
    public CaptureResultResolver(androidx.camera.view.PreviewStreamStateObserver observer, androidx.camera.core.impl.CameraInfoInternal cameraInfo, java.util.ArrayList list) {
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return "waitForCaptureResult";
    }
}
