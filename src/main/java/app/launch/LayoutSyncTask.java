/*
 * Runnable used by LayoutSyncer. Mode 0 only calls requestSync. Any other mode runs sync
 * repeatedly: after each pass it checks rerunRequested under syncer.lock. If a rerun was requested
 * it clears the flag and syncs again; otherwise it clears syncing and stops. Failed syncs are
 * ignored, so syncing is always cleared at the end.
 */
package app.launch;

public final class LayoutSyncTask implements Runnable {
    public final int mode;
    public final LayoutSyncer owner;

    public LayoutSyncTask(LayoutSyncer owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.requestSync();
                return;
            default:
                LayoutSyncer syncer = this.owner;
                // Keep syncing while another run was requested during the last one.
                while (true) {
                    try {
                        syncer.sync();
                    } catch (Exception unused) {
                    }
                    synchronized (syncer.lock) {
                        if (!syncer.rerunRequested) {
                            syncer.syncing = false;
                            return;
                        } else {
                            syncer.rerunRequested = false;
                        }
                    }
                }
        }
    }
}
