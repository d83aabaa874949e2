package work;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

/** androidx.work.OneTimeWorkRequest.Builder. */
public final class OneTimeRequestBuilder {
    public final OneTimeWorkRequest.Builder builder;

    public OneTimeRequestBuilder(Class<? extends ListenableWorker> workerClass) {
        this.builder = new OneTimeWorkRequest.Builder(workerClass);
    }

    public OneTimeRequestBuilder setConstraints(WorkConstraints constraints) {
        builder.setConstraints(constraints.constraints);
        return this;
    }

    public OneTimeRequest build() {
        return new OneTimeRequest(builder.build());
    }
}
