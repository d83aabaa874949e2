package app.bridge;

import net.raldatix.rundellos.ui.home.HomeActivity;

/**
 * The page's reminder request, answered: kind 0 for enabling, 1 for disabling. Both send the
 * outcome back as the rundellos-reminders-result event for the request id.
 */
public final class ReminderCallback implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String requestId;
    public final HomeActivity activity;

    public ReminderCallback(int kind, String requestId, HomeActivity activity) {
        this.kind = kind;
        this.requestId = requestId;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object ok, Object message) {
        activity.sendReminderResult(requestId, (String) message, ((Boolean) ok).booleanValue());
        return kotlin.Unit.INSTANCE;
    }
}
