package reminders;

import functions.ReleaseParser;

/**
 * Wraps a result so it can be posted as a Runnable. It runs on the thread of whatever handler
 * posts it.
 */
public final class DeliverResultTask implements Runnable {

    public final ReleaseParser callback;
    public final boolean success;
    public final String message;

    public DeliverResultTask(ReleaseParser callback, boolean success, String message) {
        this.callback = callback;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {
        callback.invoke(success, message);
    }
}
