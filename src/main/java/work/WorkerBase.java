package work;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

/** androidx.work.CoroutineWorker; appContext is its getApplicationContext(). */
public abstract class WorkerBase extends CoroutineWorker {
    public final Context appContext;

    public WorkerBase(Context context, WorkerParameters params) {
        super(context, params);
        this.appContext = getApplicationContext();
    }
}
