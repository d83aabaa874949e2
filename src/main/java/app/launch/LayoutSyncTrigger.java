package app.launch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import norlelia.PreferenceStore;

import java.util.Objects;

public final class LayoutSyncTrigger implements Function0 {
    public final int kind;
    public final LayoutSyncer owner;

    public LayoutSyncTrigger(LayoutSyncer owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
        case 0: {
            LayoutSyncer syncer = this.owner;
            PreferenceStore store = syncer.store;
            // The sync is skipped while keepOwnLayout is set or when the state update fails.
            sync: {
                try {
                    if (store.snapshot().keepOwnLayout) {
                        break sync;
                    }
                    synchronized (store) {
                        LauncherShortcutState prev = store.snapshot();
                        // The state is written only when the copy differs, under the same store
                        // lock used by the other state writers.
                        LauncherShortcutState value = LauncherShortcutState.copy(prev, false, null, null, null, null, false, null, null, true, null, 767);
                        if (!Objects.equals(value, prev)) {
                            store.save(value);
                        }
                    }
                } catch (Exception e) {
                    break sync;
                }
                LayoutSyncTask task = syncer.syncTask;
                // A pending run of the task is cancelled and it is scheduled again after 2000 ms,
                // so a burst of changes syncs once.
                syncer.canceller.invoke(task);
                syncer.scheduler.schedule(task, 2000L);
            }
            return Unit.INSTANCE;
        }
        default: {
            LayoutSyncer syncer = this.owner;
            // Every kind other than 0 only requests a sync.
            syncer.requestSync();
            return Unit.INSTANCE;
        }
        }
    }
}
