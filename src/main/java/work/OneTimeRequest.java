package work;

import androidx.work.OneTimeWorkRequest;

/** androidx.work.OneTimeWorkRequest. */
public final class OneTimeRequest {
    public final OneTimeWorkRequest request;

    public OneTimeRequest(OneTimeWorkRequest request) {
        this.request = request;
    }
}
