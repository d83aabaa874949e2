// Stand-in for CameraX's Config (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public interface Config {
    Object retrieveOption(Option option, Object valueIfMissing);

    static Config mergeConfigs(Config extendedConfig, Config baseConfig) {
        throw new UnsupportedOperationException();
    }

    /** Config.Option. */
    final class Option {
        public Option(String id, Class valueClass, Object token) {
        }
    }
}
