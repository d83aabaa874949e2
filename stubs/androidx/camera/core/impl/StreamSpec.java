// Stand-in for CameraX's StreamSpec (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import android.util.Size;

import androidx.camera.camera2.interop.CaptureRequestOptions;

public abstract class StreamSpec {
    /** getResolution(). */
    public Size a;
    /** getDynamicRange(). */
    public Object b;
    /** getExpectedFrameRateRange(). */
    public Object c;
    /** getImplementationOptions(). */
    public CaptureRequestOptions d;

    /** toBuilder(). */
    public abstract Builder a();

    /** StreamSpec.Builder. */
    public abstract static class Builder {
        /** The implementation options. */
        public Object Q;

        /** build(). */
        public abstract StreamSpec c();
    }
}
