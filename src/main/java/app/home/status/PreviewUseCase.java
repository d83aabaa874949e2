/*
 * Provides a camera preview use case that turns a stream spec into a surface pipeline.
 * createPipeline tears down any previous surface and edge, builds a SurfaceEdge with the crop
 * rect, rotation and mirroring, creates a surface request from it and builds the session
 * configuration. When a surface provider is set, the request is handed to the provider on the
 * provider executor through DispatchRunnable kind 3, and the request's surface is added to the
 * session; without a provider, the session carries no preview surface. setSurfaceProvider and the
 * stream-spec callbacks rebuild the pipeline, and release, which also runs on unbind, closes the
 * surface and the edge.
 */
package app.home.status;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import java.util.HashSet;
import java.util.Set;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewErrorListener;
import androidx.camera.core.PreviewInvalidatedListener;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.ImageInputConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.PreviewConfig;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.executor.HandlerScheduledExecutorService;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.core.util.Preconditions;

public final class PreviewUseCase extends androidx.camera.core.UseCase {
    public static final Preview.Defaults DEFAULT_CONFIG;
    /**
     * setSurfaceProvider always assigns this main-thread executor, so surface requests reach the
     * provider on the main thread.
     */
    public static final HandlerScheduledExecutorService DEFAULT_SURFACE_PROVIDER_EXECUTOR;
    /**
     * Taken from the pending request's surface. release closes it and sets it to null.
     */
    public DeferrableSurface deferrableSurface;
    /**
     * Must be null when createPipeline builds a new edge; release disconnects it, marks it closed
     * and clears it.
     */
    public SurfaceEdge surfaceEdge;
    public HandlerScheduledExecutorService executor;
    /**
     * Built by createPipeline. Updating implementation options adds to it, so a pipeline must
     * already exist at that point.
     */
    public SessionConfig.Builder sessionConfigBuilder;
    /**
     * The latest request created from the edge. It is handed to the provider only when one is set.
     */
    public androidx.camera.core.SurfaceRequest pendingRequest;
    public Preview.SurfaceProvider surfaceProvider;

    public PreviewUseCase(androidx.camera.core.impl.UseCaseConfig config) {
        super(config);
    }

    static {
        DEFAULT_CONFIG = new Preview.Defaults();
        DEFAULT_SURFACE_PROVIDER_EXECUTOR = CameraXExecutors.mainThreadExecutor();
    }

    /**
     * Each step is guarded by a null check, so repeated calls are no-ops. Edge teardown must run
     * on the main thread.
     */
    public final void release() {
        if (this.deferrableSurface != null) {
            this.deferrableSurface.close();
            this.deferrableSurface = null;
        }
        if (this.surfaceEdge != null) {
            SurfaceEdge edge = this.surfaceEdge;
            Threads.checkMainThread();
            edge.disconnectWithoutCheckingClosed();
            edge.mIsClosed = true;
            this.surfaceEdge = null;
        }
        this.pendingRequest = null;
    }

    @Override
    public final String toString() {
        return "Preview:".concat(getName());
    }

    /**
     * Requires the main thread and an attached camera; a null camera throws at getClass(). The
     * earlier pipeline is released first, which guarantees that the checkState on a null edge
     * passes.
     */
    public final SessionConfig.Builder createPipeline(String cameraId, PreviewConfig config, StreamSpec streamSpec) {
        Rect rect;
        Threads.checkMainThread();
        CameraInternal camera = getCamera();
        camera.getClass();
        release();
        boolean noEdge = false;
        if (this.surfaceEdge == null) {
            noEdge = true;
        }
        Preconditions.checkState(noEdge);
        Matrix matrix = this.mSensorToBufferTransformMatrix;
        boolean hasTransform = camera.getHasTransform();
        Size size = streamSpec.resolution;
        // The crop is the viewport rect if one is set, otherwise the full frame; for example, a
        // 1920x1080 resolution gives Rect(0, 0, 1920, 1080). With neither available, the rect is
        // null and getClass() throws NullPointerException.
        if (this.mViewPortCropRect != null) {
            rect = this.mViewPortCropRect;
        } else if (size != null) {
            rect = new Rect(0, 0, size.getWidth(), size.getHeight());
        } else {
            rect = null;
        }
        rect.getClass();
        int relativeRotation = getRelativeRotation(camera, isMirroringRequired(camera));
        Config currentConfig = (ImageOutputConfig) this.mCurrentConfig;
        Integer num = -1;
        Config.Option option = ImageOutputConfig.OPTION_MIRROR_MODE;
        // The mirror mode defaults to -1 when the option is not set in the current config.
        int mirrorMode = (Integer) currentConfig.retrieveOption(option, num);
        // Mirroring applies only when camera.getHasTransform() and isMirroringRequired(camera) are both true.
        boolean mirror = camera.getHasTransform() && isMirroringRequired(camera);
        this.surfaceEdge = new SurfaceEdge(1, 34, streamSpec, matrix, hasTransform, rect, relativeRotation, mirrorMode, mirror);
        SurfaceEdge edge = this.surfaceEdge;
        PreviewInvalidatedListener closeHandler = new PreviewInvalidatedListener(1, this);
        Threads.checkMainThread();
        // The edge must still be open when the invalidation listener is added, and this must
        // happen on the main thread.
        edge.checkNotClosed();
        edge.mOnInvalidatedListeners.add(closeHandler);
        this.pendingRequest = this.surfaceEdge.createSurfaceRequest(camera);
        this.deferrableSurface = this.pendingRequest.mDeferrableSurface;
        if (this.surfaceProvider != null) {
            CameraInternal current = getCamera();
            SurfaceEdge currentEdge = this.surfaceEdge;
            // Before dispatch, the edge's rotation and mirror mode are refreshed from the current
            // camera and config, but only while both the camera and the edge exist.
            if (!(current == null || currentEdge == null)) {
                currentEdge.updateTransformation(getRelativeRotation(current, isMirroringRequired(current)), ((Integer) ((ImageOutputConfig) this.mCurrentConfig).retrieveOption(option, -1)).intValue());
            }
            Preview.SurfaceProvider provider = this.surfaceProvider;
            provider.getClass();
            androidx.camera.core.SurfaceRequest request = this.pendingRequest;
            request.getClass();
            // The provider is notified on its executor, not inline.
            this.executor.execute(new DispatchRunnable(provider, 3, request));
        }
        // The expected frame-rate range is always inserted, and implementation options only when
        // the spec has them.
        SessionConfig.Builder sessionConfig = SessionConfig.Builder.createFrom(config, streamSpec.resolution);
        CaptureConfig.Builder builder = sessionConfig.mCaptureConfigBuilder;
        builder.getClass();
        builder.mImplementationOptions.insertOption(CaptureConfig.OPTION_EXPECTED_FRAME_RATE_RANGE, streamSpec.expectedFrameRateRange);
        CaptureRequestOptions implementationOptions = streamSpec.implementationOptions;
        if (implementationOptions != null) {
            builder.addImplementationOptions(implementationOptions);
        }
        // Only a set provider adds the request's surface, so a pipeline built without a provider
        // streams no preview.
        if (this.surfaceProvider != null) {
            sessionConfig.addSurface(this.deferrableSurface, streamSpec.dynamicRange);
        }
        // The error listener captures the camera id, config and spec used to build this pipeline.
        sessionConfig.mErrorListeners.add(new PreviewErrorListener(this, cameraId, config, streamSpec, 2));
        return sessionConfig;
    }

    /**
     * A null provider clears the provider, sets mState to 2 and reports the use case as inactive
     * without touching the pipeline. A non-null provider rebuilds the pipeline only when an
     * attached spec with a resolution exists, then always reports the use case as active.
     */
    public final void setSurfaceProvider(Preview.SurfaceProvider provider) {
        Threads.checkMainThread();
        Size size = null;
        if (provider == null) {
            this.surfaceProvider = null;
            this.mState = 2;
            notifyInactive();
            return;
        }
        this.surfaceProvider = provider;
        this.executor = DEFAULT_SURFACE_PROVIDER_EXECUTOR;
        StreamSpec attachedSpec = this.mAttachedStreamSpec;
        if (attachedSpec != null) {
            size = attachedSpec.resolution;
        }
        if (size != null) {
            this.sessionConfigBuilder = createPipeline(getCameraId(), (PreviewConfig) this.mCurrentConfig, this.mAttachedStreamSpec);
            updateSessionConfig(this.sessionConfigBuilder.build());
            notifyReset();
        }
        notifyActive();
    }

    @Override
    public final androidx.camera.core.impl.UseCaseConfig getDefaultConfig(boolean applyDefaultConfig, androidx.camera.core.impl.UseCaseConfigFactory factory) {
        DEFAULT_CONFIG.getClass();
        androidx.camera.core.impl.UseCaseConfig defaultConfig = Preview.Defaults.DEFAULT_CONFIG;
        Config config = factory.getConfig(defaultConfig.getCaptureType(), 1);
        if (applyDefaultConfig) {
            config = Config.mergeConfigs(config, defaultConfig);
        }
        if (config == null) {
            return null;
        }
        Preview.Builder builder = getUseCaseConfigBuilder(config);
        return new PreviewConfig(OptionsBundle.from(builder.mMutableConfig));
    }

    /**
     * Returns a rotation of 0 whenever camera.getHasTransform() is false.
     */
    @Override
    public final int getRelativeRotation(CameraInternal camera, boolean mirroring) {
        // With a transform present, the base class computes the rotation, with mirroring passed
        // through unchanged.
        if (camera.getHasTransform()) {
            return super.getRelativeRotation(camera, mirroring);
        }
        return 0;
    }

    @Override
    public final Set getSupportedEffectTargets() {
        // The only supported effect target is 1.
        HashSet hashSet = new HashSet<>();
        hashSet.add(1);
        return hashSet;
    }

    @Override
    public final Preview.Builder getUseCaseConfigBuilder(Config config) {
        // The builder wraps a mutable copy made from the given config.
        return new Preview.Builder(MutableOptionsBundle.from(config), 4);
    }

    @Override
    public final androidx.camera.core.impl.UseCaseConfig onMergeConfig(CameraInfoInternal cameraInfo, Preview.Builder builder) {
        MutableConfig mutableConfig = builder.getMutableConfig();
        Config.Option inputFormat = ImageInputConfig.OPTION_INPUT_FORMAT;
        Integer num = 34;
        ((MutableOptionsBundle) mutableConfig).insertOption(inputFormat, num);
        return builder.getUseCaseConfig();
    }

    @Override
    public final StreamSpec onSuggestedStreamSpecImplementationOptionsUpdated(CaptureRequestOptions options) {
        this.sessionConfigBuilder.addImplementationOptions(options);
        updateSessionConfig(this.sessionConfigBuilder.build());
        StreamSpec.Builder specBuilder = mAttachedStreamSpec.toBuilder();
        specBuilder.implementationOptions = options;
        return specBuilder.build();
    }

    @Override
    public final StreamSpec onSuggestedStreamSpecUpdated(StreamSpec streamSpec) {
        this.sessionConfigBuilder = createPipeline(getCameraId(), (PreviewConfig) this.mCurrentConfig, streamSpec);
        updateSessionConfig(this.sessionConfigBuilder.build());
        return streamSpec;
    }

    @Override
    public final void onUnbind() {
        release();
    }

    @Override
    public final void setViewPortCropRect(Rect rect) {
        // The stored rect is used by the next createPipeline. An existing edge only gets its
        // rotation and mirror mode refreshed, and only when both the camera and the edge exist.
        this.mViewPortCropRect = rect;
        CameraInternal camera = getCamera();
        SurfaceEdge edge = this.surfaceEdge;
        if (camera != null && edge != null) {
            edge.updateTransformation(getRelativeRotation(camera, isMirroringRequired(camera)), ((Integer) ((ImageOutputConfig) this.mCurrentConfig).retrieveOption(ImageOutputConfig.OPTION_MIRROR_MODE, -1)).intValue());
        }
    }
}
