// Stand-in for CameraX's DirectExecutor (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl.utils.executor;

public interface DirectExecutor extends java.util.concurrent.Executor {
}
