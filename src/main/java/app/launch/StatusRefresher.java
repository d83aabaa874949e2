package app.launch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import norlelia.LauncherStore;

import java.util.Objects;

public final class StatusRefresher implements Function0 {
    public final int kind;
    public final LayoutSyncer owner;

    public StatusRefresher(LayoutSyncer owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
        case 0: {
            LayoutSyncer manager = this.owner;
            LauncherStore store = manager.store;
            // The sync is skipped when disabled or when the state update fails.
            sync: {
                try {
                    if (store.getSettings().disabled) {
                        break sync;
                    }
                    synchronized (store) {
                        LauncherShortcutState prev = store.getState();
                        // The state is written only when the copy differs, under the same store
                        // lock used by the other state writers.
                        LauncherShortcutState value = LauncherShortcutState.copy(prev, false, null, null, null, null, false, null, null, true, null, 767);
                        if (!Objects.equals(value, prev)) {
                            store.setState(value);
                        }
                    }
                } catch (Exception e) {
                    break sync;
                }
                RefreshTask task = manager.syncTask;
                // A pending run of the task is cancelled and it is scheduled again after 2000 ms,
                // so a burst of changes syncs once.
                manager.stateSource.invoke(task);
                Long delay = 2000L;
                manager.layoutSource.schedule(task, delay);
            }
            return Unit.INSTANCE;
        }
        default: {
            LayoutSyncer manager = this.owner;
            // Every kind other than 0 only requests a sync.
            manager.requestSync();
            return Unit.INSTANCE;
        }
        }
    }
}
