package app.launch;

/**
 * Mode 0 only requests a sync. Any other mode runs the sync loop itself.
 */
public final class RefreshTask implements Runnable {
    public final int mode;
    public final LayoutSyncer owner;

    public RefreshTask(LayoutSyncer layoutSyncer, int i) {
        this.mode = i;
        this.owner = layoutSyncer;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.requestSync();
                return;
            default:
                LayoutSyncer lock = this.owner;
                // Keep syncing while another run was requested during the last one.
                while (true) {
                    try {
                        // Sync failures are swallowed so the loop still reaches the lock and
                        // clears syncing.
                        lock.sync();
                    } catch (Exception unused) {
                    }
                    // The rerun check and clearing syncing happen in one lock hold, so no request
                    // slips in between them.
                    synchronized (lock.lock) {
                        if (!lock.rerunRequested) {
                            lock.syncing = false;
                            return;
                        } else {
                            lock.rerunRequested = false;
                        }
                    }
                }
        }
    }
}
