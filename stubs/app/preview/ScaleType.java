// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// PreviewView.ImplementationMode.
package app.preview;

public abstract class ScaleType {
}
