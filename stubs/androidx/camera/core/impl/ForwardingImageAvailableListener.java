// Stand-in for the listener a delegating CameraX ImageReaderProxy registers in place of the caller's:
// it hands the delegating reader to the caller's listener (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public final class ForwardingImageAvailableListener implements ImageReaderProxy.OnImageAvailableListener {
    public final Object owner;
    public final int kind;
    public final Object listener;

    public ForwardingImageAvailableListener(Object owner, int kind, Object listener) {
        this.owner = owner;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void onImageAvailable(ImageReaderProxy imageReader) {
    }
}
