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

public abstract class UseCase {
    public SessionConfig sessionState;
    public Matrix j = new Matrix();
    public Rect i;
    public Object f_2;
    public StreamSpec g;
    public int c;

    public UseCase(UseCaseConfig config) {
        this.f_2 = config;
    }

    public String f() { throw new UnsupportedOperationException(); }

    public String d() { throw new UnsupportedOperationException(); }

    public CameraInternal b() { throw new UnsupportedOperationException(); }

    public boolean k(CameraInternal camera) { throw new UnsupportedOperationException(); }

    public int g(CameraInternal camera, boolean mirror) { throw new UnsupportedOperationException(); }

    public void A(Object sessionConfig) { throw new UnsupportedOperationException(); }

    public void m() { throw new UnsupportedOperationException(); }

    public void n() { throw new UnsupportedOperationException(); }

    public void o() { throw new UnsupportedOperationException(); }

    public abstract UseCaseConfig e(boolean applyDefaults, UseCaseConfigFactory factory);

    public abstract Set h();

    public abstract Preview.Builder i(Config config);

    public abstract UseCaseConfig r(CameraInfoInternal cameraInfo, Preview.Builder builder);

    public abstract StreamSpec u(CaptureRequestOptions options);

    public abstract StreamSpec v(StreamSpec streamSpec);

    public abstract void w();

    public abstract void y(Rect rect);
}
