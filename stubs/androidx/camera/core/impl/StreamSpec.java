// Stand-in for CameraX's StreamSpec (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import android.util.Size;

import androidx.camera.camera2.interop.CaptureRequestOptions;

public abstract class StreamSpec {
    /** getResolution(). */
    public Size resolution;
    /** getDynamicRange(). */
    public Object dynamicRange;
    /** getExpectedFrameRateRange(). */
    public Object expectedFrameRateRange;
    /** getImplementationOptions(). */
    public CaptureRequestOptions implementationOptions;

    /** toBuilder(). */
    public abstract Builder toBuilder();

    /** StreamSpec.Builder. */
    public abstract static class Builder {
        /** The implementation options. */
        public Object implementationOptions;

        /** build(). */
        public abstract StreamSpec build();
    }
}
