// Stand-in for CameraX's ThreadConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.internal;

public interface ThreadConfig {
}
