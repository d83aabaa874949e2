package app.home.status;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import java.util.HashSet;
import java.util.Set;

import androidx.core.util.Preconditions;

/**
 * Preview use case that builds a surface edge and a session configuration, and hands each surface
 * request to the current provider.
 */
public final class PreviewUseCase extends androidx.camera.core.UseCase {
    public static final b0_2 DEFAULT_CONFIG;
    public static final F.e_2 DEFAULT_OPTIONS;
    public k0_2 deferrableSurface;
    public L.l_2 surfaceEdge;
    public F.e_2 executor;
    public D.d0_2 sessionConfigBuilder;
    public androidx.camera.core.SurfaceRequest pendingRequest;
    public c0_2 surfaceProvider;

    public PreviewUseCase(androidx.camera.core.impl.UseCaseConfig config) {
        super(config);
    }

    static {
        DEFAULT_CONFIG = new b0_2();
        DEFAULT_OPTIONS = E.e_2.w();
    }

    /**
     * Safe to call repeatedly; each part is closed once and then set to null.
     */
    public final void release() {
        if (this.deferrableSurface != null) {
            this.deferrableSurface.a();
            this.deferrableSurface = null;
        }
        if (this.surfaceEdge != null) {
            L.l_2 edge = this.surfaceEdge;
            e_2.f();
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

    public final D.d0_2 createPipeline(String cameraId, D.W_2 config, D.f streamSpec) {
        Rect rect;
        e_2.f();
        D.s_2 camera = b();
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
        D.Z_2 currentConfig = (D.K_2) this.f_2;
        // -1 is the fallback when no mirror mode option is set.
        Integer num = -1;
        D.c_2 option = D.K_2.i;
        int mirrorMode = (Integer) currentConfig.j(option, num);
        // Mirroring applies only when camera.d() and k(camera) are both true.
        boolean mirror = camera.d() && k(camera);
        this.surfaceEdge = new L.l_2(1, 34, streamSpec, matrix, hasTransform, rect, relativeRotation, mirrorMode, mirror);
        L.l_2 edge = this.surfaceEdge;
        L_2 closeHandler = new L_2(1, this);
        e_2.f();
        edge.a();
        edge.m.add(closeHandler);
        // The deferrable surface is taken from the new request, so the two always belong to the
        // same edge.
        this.pendingRequest = this.surfaceEdge.b(camera);
        this.deferrableSurface = this.pendingRequest.i;
        // With no provider the request stays pending until setSurfaceProvider builds the pipeline
        // again.
        if (this.surfaceProvider != null) {
            D.s_2 current = b();
            L.l_2 currentEdge = this.surfaceEdge;
            if (!(current == null || currentEdge == null)) {
                currentEdge.f(g(current, k(current)), ((Integer) ((D.K_2) this.f_2).j(option, -1)).intValue());
            }
            c0_2 provider = this.surfaceProvider;
            provider.getClass();
            androidx.camera.core.SurfaceRequest request = this.pendingRequest;
            request.getClass();
            // The provider is notified on its executor, not inline.
            this.executor.execute(new DispatchRunnable(provider, 3, request));
        }
        D.d0_2 sessionConfig = D.d0_2.d(config, streamSpec.a);
        D.x_2 builder = sessionConfig.b;
        builder.getClass();
        builder.b.n(D.y_2.k, streamSpec.c);
        t.a_2 implementationOptions = streamSpec.d;
        if (implementationOptions != null) {
            builder.c(implementationOptions);
        }
        // The surface is attached to the session only when a provider exists to supply it.
        if (this.surfaceProvider != null) {
            sessionConfig.b(this.deferrableSurface, streamSpec.b);
        }
        sessionConfig.e.add(new B_2(this, cameraId, config, streamSpec, 2));
        return sessionConfig;
    }

    /**
     * A null provider clears it and returns early, and the pipeline is not rebuilt.
     */
    public final void setSurfaceProvider(c0_2 provider) {
        e_2.f();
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
        D.f fVar = this.g;
        if (fVar != null) {
            size = fVar.a;
        }
        // The pipeline is rebuilt only once a stream spec with a size exists.
        if (size != null) {
            this.sessionConfigBuilder = createPipeline(d(), (D.W_2) this.f_2, this.g);
            A(this.sessionConfigBuilder.c());
            n();
        }
        m();
    }

    @Override
    public final androidx.camera.core.impl.UseCaseConfig e(boolean z, androidx.camera.core.impl.UseCaseConfigFactory factory) {
        DEFAULT_CONFIG.getClass();
        androidx.camera.core.impl.UseCaseConfig defaultConfig = b0_2.a;
        D.A_2 config = factory.a(defaultConfig.m(), 1);
        if (z) {
            config = D.A_2.w(config, defaultConfig);
        }
        if (config == null) {
            return null;
        }
        A.h_2 h = i(config);
        return new D.W_2(D.V_2.d(h.b));
    }

    /**
     * Returns a rotation of 0 whenever camera.d() is false.
     */
    @Override
    public final int g(D.s_2 camera, boolean z) {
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
    public final A.h_2 i(D.A_2 config) {
        return new A.h_2(D.S_2.g(config), 4);
    }

    @Override
    public final androidx.camera.core.impl.UseCaseConfig r(D.q_2 cameraInfo, A.h_2 builder) {
        D.Q_2 mutableConfig = builder.a();
        D.c_2 c_2 = D.J_2.e;
        Integer num = 34;
        ((D.S_2) mutableConfig).n(c_2, num);
        return builder.c();
    }

    @Override
    public final D.f u(t.a_2 options) {
        // Depends on createPipeline having run first; otherwise sessionConfigBuilder is null.
        this.sessionConfigBuilder.a(options);
        A(this.sessionConfigBuilder.c());
        i1.i_2 specBuilder = g.a();
        specBuilder.Q = options;
        return specBuilder.c();
    }

    @Override
    public final D.f v(D.f streamSpec) {
        this.sessionConfigBuilder = createPipeline(d(), (D.W_2) this.f_2, streamSpec);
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
        D.s_2 camera = b();
        L.l_2 edge = this.surfaceEdge;
        if (camera != null && edge != null) {
            edge.f(g(camera, k(camera)), ((Integer) ((D.K_2) this.f_2).j(D.K_2.i, -1)).intValue());
        }
    }
}
