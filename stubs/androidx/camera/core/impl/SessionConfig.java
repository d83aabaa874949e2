// Stand-in for CameraX's SessionConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import android.util.Size;

import androidx.camera.camera2.interop.CaptureRequestOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class SessionConfig {
    /** getErrorListeners(). */
    public List mErrorListeners;
    /** getRepeatingCaptureConfig(). */
    public CaptureConfig mRepeatingCaptureConfig;

    /** getSurfaces(). */
    public abstract List getSurfaces();

    /** SessionConfig.ErrorListener. */
    public interface ErrorListener {
        void onError();
    }

    /** SessionConfig.Builder. */
    public abstract static class Builder {
        /** The capture config builder. */
        public CaptureConfig.Builder mCaptureConfigBuilder;
        /** The error listeners. */
        public final List mErrorListeners = new ArrayList();

        /** createFrom(config, resolution). */
        public static Builder createFrom(PreviewConfig config, Size size) {
            throw new UnsupportedOperationException();
        }

        /** addImplementationOptions. */
        public abstract void addImplementationOptions(CaptureRequestOptions options);

        /** build(). */
        public abstract Object build();

        /** addSurface(surface, dynamicRange). */
        public abstract void addSurface(DeferrableSurface surface, Object range);
    }
}
