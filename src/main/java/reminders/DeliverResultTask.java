/*
 * Packs a callback and its two arguments into a Runnable so the call can be posted to a thread;
 * run passes the boolean boxed, together with the message.
 */
package reminders;

import kotlin.jvm.functions.Function2;

public final class DeliverResultTask implements Runnable {

    public final Function2 callback;
    public final boolean success;
    public final String message;

    public DeliverResultTask(Function2 callback, boolean success, String message) {
        this.callback = callback;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {
        callback.invoke(success, message);
    }
}
