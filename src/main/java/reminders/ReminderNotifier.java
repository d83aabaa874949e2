/*
 * Starts a manual reminder sync and offers main-thread delivery of results. syncInBackground stops
 * early with a failure callback when notifications are off. On API 31 and later it may open the
 * exact-alarm settings screen, and it then hands the work to a new thread. postResult sends a
 * callback and its arguments to the main-looper handler, and needsNotificationPermission reports
 * whether the runtime notification permission is still missing.
 */
package reminders;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.home.status.DispatchRunnable;

import kotlin.jvm.functions.Function2;

import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

/**
 * Main-thread result delivery, the background sync entry point and the notification permission check.
 */
public abstract class ReminderNotifier{

    /**
     * Bound to the main looper, so every task posted here runs on the UI thread whichever thread
     * posts it.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void postResult(final Function2 callback, final boolean success, final String message) {
        Runnable task = new DeliverResultTask(callback, success, message);
        MAIN_HANDLER.post(task);
    }

    public static void syncInBackground(Context context, Function2 onResult) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Context ctx = context.getApplicationContext();
        if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
            // This early result is delivered synchronously on the caller's thread, not through
            // MAIN_HANDLER, and no sync thread is started.
            onResult.invoke(Boolean.FALSE, "Notifications are blocked for this app. Allow them in your device settings to use reminders.");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = ctx.getSystemService(AlarmManager.class);
            ctx.getApplicationContext().getSharedPreferences("reminders", Context.MODE_PRIVATE);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alarmManager, "alarmManager");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean canSet = alarmManager.canScheduleExactAlarms();
                // A missing exact-alarm grant does not stop the sync; the settings screen is only
                // offered and the code falls through to start the thread.
                if (!canSet) {
                    // Ask the user to allow exact alarms.
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
                        // Activity; if no screen handles the action, the exception is ignored.
                        context.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + ctx.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException ignored) {}
                }
            }
        }

        // The sync runs off the calling thread; onResult is passed on to DispatchRunnable together
        // with the application context.
        Thread thread = new Thread(new DispatchRunnable(ctx, 14, onResult));
        thread.start();
    }

    /** True on API 33+ while the notification permission has not been granted yet. */
    public static boolean needsNotificationPermission(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // Below API 33 this runtime permission does not exist, so the method returns false without
        // checking.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED;
    }
}
