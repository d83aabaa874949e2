package tasks;

import kotlin.jvm.functions.Function0;

/** Runs a task handed to an executor; kind 1 runs it as it is. */
public final class TaskRunnable implements Runnable {
    public final Function0 task;
    public final int kind;

    public TaskRunnable(Function0 task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.invoke();
    }
}
