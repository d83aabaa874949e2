package work;

import androidx.work.ListenableWorker;

/** androidx.work.ListenableWorker.Result's factories. */
public final class WorkResult {

    private WorkResult() {
    }

    public static ListenableWorker.Result success() {
        return ListenableWorker.Result.success();
    }

    public static ListenableWorker.Result retry() {
        return ListenableWorker.Result.retry();
    }
}
