// Stand-in for CameraX's UseCase (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.util.Set;

/**
 * Every method here with a body throws UnsupportedOperationException. CameraX's UseCase does the
 * work instead: getName reads its config, getCameraId asks the bound camera, and the notify
 * methods report state changes.
 */
public abstract class UseCase {
    public SessionConfig mAttachedSessionConfig;
    public Matrix mSensorToBufferTransformMatrix = new Matrix();
    public Rect mViewPortCropRect;
    public Object mCurrentConfig;
    public StreamSpec mAttachedStreamSpec;
    public int mState;

    /**
     * The config is only stored, as Object, and the stub reads nothing from it.
     */
    public UseCase(UseCaseConfig config) {
        this.mCurrentConfig = config;
    }

    public String getName() { throw new UnsupportedOperationException(); }

    public String getCameraId() { throw new UnsupportedOperationException(); }

    public CameraInternal getCamera() { throw new UnsupportedOperationException(); }

    public boolean isMirroringRequired(CameraInternal camera) { throw new UnsupportedOperationException(); }

    public int getRelativeRotation(CameraInternal camera, boolean mirror) { throw new UnsupportedOperationException(); }

    public void updateSessionConfig(Object sessionConfig) { throw new UnsupportedOperationException(); }

    public void notifyActive() { throw new UnsupportedOperationException(); }

    public void notifyReset() { throw new UnsupportedOperationException(); }

    public void notifyInactive() { throw new UnsupportedOperationException(); }

    public abstract UseCaseConfig getDefaultConfig(boolean applyDefaults, UseCaseConfigFactory factory);

    public abstract Set getSupportedEffectTargets();

    public abstract Preview.Builder getUseCaseConfigBuilder(Config config);

    public abstract UseCaseConfig onMergeConfig(CameraInfoInternal cameraInfo, Preview.Builder builder);

    public abstract StreamSpec onSuggestedStreamSpecImplementationOptionsUpdated(CaptureRequestOptions options);

    public abstract StreamSpec onSuggestedStreamSpecUpdated(StreamSpec streamSpec);

    public abstract void onUnbind();

    public abstract void setViewPortCropRect(Rect rect);
}
