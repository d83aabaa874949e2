// Stand-in for CameraX's ImageInputConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public interface ImageInputConfig extends ReadableConfig {
    Config.Option OPTION_INPUT_FORMAT = new Config.Option("camerax.core.imageInput.inputFormat", Integer.class, null);
}
