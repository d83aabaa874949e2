// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// StreamSpec.
package D;

import android.util.Size;

public abstract class f {
    public Size a;
    public Object b;
    public Object c;
    public t.a_2 d;

    public abstract i1.i_2 a();
}
