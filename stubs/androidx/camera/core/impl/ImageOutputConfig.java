// Stand-in for CameraX's ImageOutputConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public interface ImageOutputConfig extends ReadableConfig {
    Config.Option OPTION_MIRROR_MODE = new Config.Option("camerax.core.imageOutput.mirrorMode", Integer.class, null);
}
