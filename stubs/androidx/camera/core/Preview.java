// Stand-in for the nested types of CameraX's Preview (CameraX is not served here): compile-only, no camera behind it.
// The use case itself is carried in the app as app.home.status.PreviewUseCase.
package androidx.camera.core;

import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.UseCaseConfig;

public final class Preview {
    private Preview() {
    }

    /** Preview.Builder. */
    public static final class Builder {
        /** The builder's mutable config. */
        public final MutableConfig mMutableConfig;

        public Builder(MutableConfig config, int kind) {
            this.mMutableConfig = config;
        }

        /** getMutableConfig(). */
        public MutableConfig getMutableConfig() {
            throw new UnsupportedOperationException();
        }

        /** getUseCaseConfig(). */
        public UseCaseConfig getUseCaseConfig() {
            throw new UnsupportedOperationException();
        }
    }

    /** Preview.Defaults. */
    public static final class Defaults {
        /** getConfig(). */
        public static UseCaseConfig DEFAULT_CONFIG;
    }

    /** Preview.SurfaceProvider. */
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }
}
