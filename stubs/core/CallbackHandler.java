// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// The stream-sharing camera's use-case state callback.
package core;

public final class CallbackHandler {
    public final int kind;
    public final Object owner;

    public CallbackHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
