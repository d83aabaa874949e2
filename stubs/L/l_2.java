// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// SurfaceEdge.
package L;

import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.camera.core.SurfaceRequest;

import java.util.ArrayList;
import java.util.List;

public final class l_2 {
    public boolean n;
    public final List m = new ArrayList();

    public l_2(int targets, int format, D.f streamSpec, Matrix matrix, boolean hasTransform, Rect crop, int rotation, int mirrorMode, boolean mirror) {
    }

    public void a() {
    }

    public void c() {
    }

    public SurfaceRequest b(D.s_2 camera) {
        throw new UnsupportedOperationException();
    }

    public void f(int rotation, int mirrorMode) {
    }
}
