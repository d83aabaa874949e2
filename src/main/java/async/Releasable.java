package async;

import kotlinx.coroutines.DisposableHandle;

/** kotlinx.coroutines.DisposableHandle; release() is dispose(). */
public interface Releasable extends DisposableHandle {

    void release();

    @Override
    default void dispose() {
        release();
    }
}
