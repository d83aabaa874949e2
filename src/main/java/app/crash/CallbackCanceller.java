package app.crash;

import async.Releasable;

public final class CallbackCanceller implements Releasable {
    public final HandlerScheduler owner;
    public final Runnable runnable;

    public CallbackCanceller(HandlerScheduler owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public final void release() {
        // Removes only pending posts of this runnable instance; a run already in progress is not
        // stopped.
        this.owner.handler.removeCallbacks(this.runnable);
    }
}
