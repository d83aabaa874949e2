// Stand-in for CameraX's OptionsBundle (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public abstract class OptionsBundle implements Config {
    public static OptionsBundle from(Config config) {
        throw new UnsupportedOperationException();
    }
}
