// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// The callback of the stream-state observer's start-up chain.
package i1;

public final class m_2 {
    public m_2(Object observer, Object list, Object cameraInfo, int kind) {
    }
}
