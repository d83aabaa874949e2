package app.cancellation;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

import workmanager.WorkManagerHandle;

/** androidx.work's CancelWorkRunnable.forName: cancels the unique work of that name when run. */
public final class CancelByNameTask implements Runnable {
    private final CancelWorkRunnable runnable;

    public CancelByNameTask(WorkManagerHandle handle, String name, boolean allowReschedule) {
        this.runnable = CancelWorkRunnable.forName(name, (WorkManagerImpl) handle.workManager, allowReschedule);
    }

    @Override
    public void run() {
        runnable.run();
    }
}
