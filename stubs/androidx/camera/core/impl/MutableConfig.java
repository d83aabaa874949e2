// Stand-in for CameraX's MutableConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public interface MutableConfig extends Config {
}
