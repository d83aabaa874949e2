/*
 * Lets a callback posted to a HandlerScheduler's handler be cancelled as a coroutine
 * DisposableHandle, since dispose removes that runnable from the handler's queue.
 */
package app.crash;

import kotlinx.coroutines.DisposableHandle;

public final class CallbackCanceller implements DisposableHandle {
    public final HandlerScheduler owner;
    public final Runnable runnable;

    public CallbackCanceller(HandlerScheduler owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public final void dispose() {
        this.owner.handler.removeCallbacks(this.runnable);
    }
}
