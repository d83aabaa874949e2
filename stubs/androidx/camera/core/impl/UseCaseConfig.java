// Stand-in for CameraX's UseCaseConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public interface UseCaseConfig extends ReadableConfig {
    default Object getCaptureType() {
        throw new UnsupportedOperationException();
    }
}
