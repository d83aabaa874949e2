// Stand-in for CameraX's PreviewConfig (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public final class PreviewConfig implements UseCaseConfig {
    public PreviewConfig(OptionsBundle config) {
    }

    @Override
    public Config getConfig() {
        throw new UnsupportedOperationException();
    }
}
