package work;

import androidx.work.Constraints;
import androidx.work.NetworkType;

import app.work.WorkUriTrigger;

import java.util.Set;

/**
 * androidx.work.Constraints built from its fields: the network type as its ordinal + 1, the four
 * device conditions, the content trigger delays (negative for none) and the content URI triggers.
 */
public final class WorkConstraints {
    public final Constraints constraints;

    public WorkConstraints(int networkType, boolean requiresCharging, boolean requiresDeviceIdle,
            boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long contentTriggerUpdateDelayMillis,
            long contentTriggerMaxDelayMillis, Set contentUriTriggers) {
        Constraints.Builder builder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.values()[networkType - 1])
                .setRequiresCharging(requiresCharging)
                .setRequiresDeviceIdle(requiresDeviceIdle)
                .setRequiresBatteryNotLow(requiresBatteryNotLow)
                .setRequiresStorageNotLow(requiresStorageNotLow);
        if (contentTriggerUpdateDelayMillis >= 0) {
            builder.setTriggerContentUpdateDelay(contentTriggerUpdateDelayMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        if (contentTriggerMaxDelayMillis >= 0) {
            builder.setTriggerContentMaxDelay(contentTriggerMaxDelayMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        for (Object trigger : contentUriTriggers) {
            WorkUriTrigger uriTrigger = (WorkUriTrigger) trigger;
            builder.addContentUriTrigger(uriTrigger.uri, uriTrigger.isTriggeredForDescendants);
        }
        this.constraints = builder.build();
    }
}
