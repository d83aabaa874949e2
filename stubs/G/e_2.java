// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// Futures' callback listener.
package G;

public final class e_2 implements Runnable {
    public e_2(d_2 future, int kind, Object callback) {
    }

    @Override
    public void run() {
    }
}
