// Stand-in for CameraX's HandlerScheduledExecutorService, the executor over a Handler's thread that
// CameraX's main-thread and GL executors are (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl.utils.executor;

public interface HandlerScheduledExecutorService extends java.util.concurrent.Executor {
}
