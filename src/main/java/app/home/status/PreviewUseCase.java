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

/**
 * Preview use case that builds a surface edge and a session configuration, and hands each surface
 * request to the current provider.
 */
public final class PreviewUseCase extends androidx.camera.core.UseCase {
    public static final Preview.Defaults DEFAULT_CONFIG;
    public static final HandlerScheduledExecutorService DEFAULT_OPTIONS;
    public DeferrableSurface deferrableSurface;
    public SurfaceEdge surfaceEdge;
    public HandlerScheduledExecutorService executor;
    public SessionConfig.Builder sessionConfigBuilder;
    public androidx.camera.core.SurfaceRequest pendingRequest;
    public Preview.SurfaceProvider surfaceProvider;

    public PreviewUseCase(androidx.camera.core.impl.UseCaseConfig config) {
        super(config);
    }

    static {
        DEFAULT_CONFIG = new Preview.Defaults();
        DEFAULT_OPTIONS = CameraXExecutors.mainThreadExecutor();
    }

    /**
     * Safe to call repeatedly; each part is closed once and then set to null.
     */
    public final void release() {
        if (this.deferrableSurface != null) {
            this.deferrableSurface.close();
            this.deferrableSurface = null;
        }
        if (this.surfaceEdge != null) {
            SurfaceEdge edge = this.surfaceEdge;
            Threads.checkMainThread();
            edge.c();
            edge.n = true;
            this.surfaceEdge = null;
        }
        this.pendingRequest = null;
    }

    @Override
    public final String toString() {
        return "Preview:".concat(f());
    }

    public final SessionConfig.Builder createPipeline(String cameraId, PreviewConfig config, StreamSpec streamSpec) {
        Rect rect;
        Threads.checkMainThread();
        CameraInternal camera = b();
        camera.getClass();
        // Releasing first empties surfaceEdge, which the check below requires.
        release();
        boolean z = false;
        if (this.surfaceEdge == null) {
            z = true;
        }
        Preconditions.checkState(z);
        Matrix matrix = this.j;
        boolean hasTransform = camera.d();
        Size size = streamSpec.a;
        // The crop rect falls back to the full stream size, for example 1280 by 720 giving Rect(0,
        // 0, 1280, 720); with neither set, the rect is null and getClass() throws.
        if (this.i != null) {
            rect = this.i;
        } else if (size != null) {
            rect = new Rect(0, 0, size.getWidth(), size.getHeight());
        } else {
            rect = null;
        }
        rect.getClass();
        int relativeRotation = g(camera, k(camera));
        Config currentConfig = (ImageOutputConfig) this.f_2;
        // -1 is the fallback when no mirror mode option is set.
        Integer num = -1;
        Config.Option option = ImageOutputConfig.OPTION_MIRROR_MODE;
        int mirrorMode = (Integer) currentConfig.retrieveOption(option, num);
        // Mirroring applies only when camera.d() and k(camera) are both true.
        boolean mirror = camera.d() && k(camera);
        this.surfaceEdge = new SurfaceEdge(1, 34, streamSpec, matrix, hasTransform, rect, relativeRotation, mirrorMode, mirror);
        SurfaceEdge edge = this.surfaceEdge;
        PreviewInvalidatedListener closeHandler = new PreviewInvalidatedListener(1, this);
        Threads.checkMainThread();
        edge.a();
        edge.m.add(closeHandler);
        // The deferrable surface is taken from the new request, so the two always belong to the
        // same edge.
        this.pendingRequest = this.surfaceEdge.b(camera);
        this.deferrableSurface = this.pendingRequest.i;
        // With no provider the request stays pending until setSurfaceProvider builds the pipeline
        // again.
        if (this.surfaceProvider != null) {
            CameraInternal current = b();
            SurfaceEdge currentEdge = this.surfaceEdge;
            if (!(current == null || currentEdge == null)) {
                currentEdge.f(g(current, k(current)), ((Integer) ((ImageOutputConfig) this.f_2).retrieveOption(option, -1)).intValue());
            }
            Preview.SurfaceProvider provider = this.surfaceProvider;
            provider.getClass();
            androidx.camera.core.SurfaceRequest request = this.pendingRequest;
            request.getClass();
            // The provider is notified on its executor, not inline.
            this.executor.execute(new DispatchRunnable(provider, 3, request));
        }
        SessionConfig.Builder sessionConfig = SessionConfig.Builder.d(config, streamSpec.a);
        CaptureConfig.Builder builder = sessionConfig.b;
        builder.getClass();
        builder.b.n(CaptureConfig.k, streamSpec.c);
        CaptureRequestOptions implementationOptions = streamSpec.d;
        if (implementationOptions != null) {
            builder.c(implementationOptions);
        }
        // The surface is attached to the session only when a provider exists to supply it.
        if (this.surfaceProvider != null) {
            sessionConfig.b(this.deferrableSurface, streamSpec.b);
        }
        sessionConfig.e.add(new PreviewErrorListener(this, cameraId, config, streamSpec, 2));
        return sessionConfig;
    }

    /**
     * A null provider clears it and returns early, and the pipeline is not rebuilt.
     */
    public final void setSurfaceProvider(Preview.SurfaceProvider provider) {
        Threads.checkMainThread();
        Size size = null;
        if (provider == null) {
            this.surfaceProvider = null;
            this.c = 2;
            o();
            return;
        }
        this.surfaceProvider = provider;
        // The executor is reset to the default on every call that sets a non-null provider.
        this.executor = DEFAULT_OPTIONS;
        StreamSpec fVar = this.g;
        if (fVar != null) {
            size = fVar.a;
        }
        // The pipeline is rebuilt only once a stream spec with a size exists.
        if (size != null) {
            this.sessionConfigBuilder = createPipeline(d(), (PreviewConfig) this.f_2, this.g);
            A(this.sessionConfigBuilder.c());
            n();
        }
        m();
    }

    @Override
    public final androidx.camera.core.impl.UseCaseConfig e(boolean z, androidx.camera.core.impl.UseCaseConfigFactory factory) {
        DEFAULT_CONFIG.getClass();
        androidx.camera.core.impl.UseCaseConfig defaultConfig = Preview.Defaults.a;
        Config config = factory.getConfig(defaultConfig.getCaptureType(), 1);
        if (z) {
            config = Config.mergeConfigs(config, defaultConfig);
        }
        if (config == null) {
            return null;
        }
        Preview.Builder h = i(config);
        return new PreviewConfig(OptionsBundle.from(h.b));
    }

    /**
     * Returns a rotation of 0 whenever camera.d() is false.
     */
    @Override
    public final int g(CameraInternal camera, boolean z) {
        if (camera.d()) {
            return super.g(camera, z);
        }
        return 0;
    }

    @Override
    public final Set h() {
        HashSet hashSet = new HashSet<>();
        hashSet.add(1);
        return hashSet;
    }

    @Override
    public final Preview.Builder i(Config config) {
        return new Preview.Builder(MutableOptionsBundle.from(config), 4);
    }

    @Override
    public final androidx.camera.core.impl.UseCaseConfig r(CameraInfoInternal cameraInfo, Preview.Builder builder) {
        MutableConfig mutableConfig = builder.a();
        Config.Option inputFormat = ImageInputConfig.OPTION_INPUT_FORMAT;
        Integer num = 34;
        ((MutableOptionsBundle) mutableConfig).n(inputFormat, num);
        return builder.c();
    }

    @Override
    public final StreamSpec u(CaptureRequestOptions options) {
        // Depends on createPipeline having run first; otherwise sessionConfigBuilder is null.
        this.sessionConfigBuilder.a(options);
        A(this.sessionConfigBuilder.c());
        StreamSpec.Builder specBuilder = g.a();
        specBuilder.Q = options;
        return specBuilder.c();
    }

    @Override
    public final StreamSpec v(StreamSpec streamSpec) {
        this.sessionConfigBuilder = createPipeline(d(), (PreviewConfig) this.f_2, streamSpec);
        A(this.sessionConfigBuilder.c());
        return streamSpec;
    }

    @Override
    public final void w() {
        release();
    }

    @Override
    public final void y(Rect rect) {
        // The rect is stored even without a camera or edge, and is picked up the next time
        // createPipeline runs.
        this.i = rect;
        CameraInternal camera = b();
        SurfaceEdge edge = this.surfaceEdge;
        if (camera != null && edge != null) {
            edge.f(g(camera, k(camera)), ((Integer) ((ImageOutputConfig) this.f_2).retrieveOption(ImageOutputConfig.OPTION_MIRROR_MODE, -1)).intValue());
        }
    }
}
