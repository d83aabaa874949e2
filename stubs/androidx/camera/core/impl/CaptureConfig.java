// Stand-in for CameraX's CaptureConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import androidx.camera.camera2.interop.CaptureRequestOptions;

import java.util.List;

public abstract class CaptureConfig {
    /** The expected frame rate range option. */
    public static Config.Option OPTION_EXPECTED_FRAME_RATE_RANGE;
    /** The surfaces. */
    public List mSurfaces;

    /** CaptureConfig.Builder. */
    public abstract static class Builder {
        /** The implementation options. */
        public MutableOptionsBundle mImplementationOptions;

        /** addImplementationOptions. */
        public abstract void addImplementationOptions(CaptureRequestOptions options);
    }
}
