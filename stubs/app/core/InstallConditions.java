// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// The listener wrapper an ImageReaderProxy delegate registers in place of the caller's listener.
package app.core;

import app.camera.Listener;

public final class InstallConditions implements Listener {
    public final Object owner;
    public final int kind;
    public final Object listener;

    public InstallConditions(Object owner, int kind, Object listener) {
        this.owner = owner;
        this.kind = kind;
        this.listener = listener;
    }
}
