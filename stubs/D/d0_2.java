// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// SessionConfig.Builder.
package D;

import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public abstract class d0_2 {
    public x_2 b;
    public final List e = new ArrayList();

    public static d0_2 d(W_2 config, Size size) {
        throw new UnsupportedOperationException();
    }

    public abstract void a(t.a_2 options);

    public abstract Object c();

    public abstract void b(app.home.status.k0_2 surface, Object range);
}
