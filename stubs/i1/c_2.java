// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// A LiveData observer holder.
package i1;

public abstract class c_2 {
    public Object O;
}
