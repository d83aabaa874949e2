package work;

import androidx.work.PeriodicWorkRequest;

/** androidx.work.PeriodicWorkRequest. */
public final class PeriodicRequest {
    public final PeriodicWorkRequest request;

    public PeriodicRequest(PeriodicWorkRequest request) {
        this.request = request;
    }
}
