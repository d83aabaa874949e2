// Stand-in for CameraX's UseCaseConfigFactory (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public interface UseCaseConfigFactory {
    Config getConfig(Object captureType, int captureMode);
}
