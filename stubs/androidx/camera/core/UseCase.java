// Stand-in for CameraX's UseCase (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core;

import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.util.Set;

public abstract class UseCase {
    public cameraimpl.SessionConfigState sessionState;
    public Matrix j = new Matrix();
    public Rect i;
    public Object f_2;
    public D.f g;
    public int c;

    public UseCase(UseCaseConfig config) {
        this.f_2 = config;
    }

    public String f() { throw new UnsupportedOperationException(); }

    public String d() { throw new UnsupportedOperationException(); }

    public D.s_2 b() { throw new UnsupportedOperationException(); }

    public boolean k(D.s_2 camera) { throw new UnsupportedOperationException(); }

    public int g(D.s_2 camera, boolean mirror) { throw new UnsupportedOperationException(); }

    public void A(Object sessionConfig) { throw new UnsupportedOperationException(); }

    public void m() { throw new UnsupportedOperationException(); }

    public void n() { throw new UnsupportedOperationException(); }

    public void o() { throw new UnsupportedOperationException(); }

    public abstract UseCaseConfig e(boolean applyDefaults, UseCaseConfigFactory factory);

    public abstract Set h();

    public abstract A.h_2 i(D.A_2 config);

    public abstract UseCaseConfig r(D.q_2 cameraInfo, A.h_2 builder);

    public abstract D.f u(t.a_2 options);

    public abstract D.f v(D.f streamSpec);

    public abstract void w();

    public abstract void y(Rect rect);
}
