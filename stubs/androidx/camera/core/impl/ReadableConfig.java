// Stand-in for CameraX's ReadableConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public interface ReadableConfig extends Config {
    Config getConfig();

    @Override
    default Object retrieveOption(Option option, Object valueIfMissing) {
        return getConfig().retrieveOption(option, valueIfMissing);
    }
}
