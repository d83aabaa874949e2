package work;

import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

/** androidx.work.PeriodicWorkRequest.Builder. */
public final class PeriodicRequestBuilder {
    public final PeriodicWorkRequest.Builder builder;

    public PeriodicRequestBuilder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit unit) {
        this.builder = new PeriodicWorkRequest.Builder(workerClass, repeatInterval, unit);
    }

    public PeriodicRequestBuilder setConstraints(WorkConstraints constraints) {
        builder.setConstraints(constraints.constraints);
        return this;
    }

    public PeriodicRequest build() {
        return new PeriodicRequest(builder.build());
    }
}
