// Stand-in for CameraX's SurfaceProcessorNode (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.processing;

public abstract class SurfaceProcessorNode {
    /** The surface processor. */
    public Object node;
}
