package z2;

import kotlinx.coroutines.sync.MutexImpl;

/** kotlinx.coroutines.sync.Mutex. */
public final class SyncLock extends MutexImpl {

    public SyncLock(boolean locked) {
        super(locked);
    }
}
