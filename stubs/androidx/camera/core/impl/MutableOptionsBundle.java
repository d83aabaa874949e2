// Stand-in for CameraX's MutableOptionsBundle (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public abstract class MutableOptionsBundle extends OptionsBundle implements MutableConfig {
    public static MutableOptionsBundle from(Config config) {
        throw new UnsupportedOperationException();
    }

    /** insertOption. */
    public abstract void insertOption(Config.Option option, Object value);
}
