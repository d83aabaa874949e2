// Stand-in for CameraX's TagBundle (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public abstract class TagBundle {
}
