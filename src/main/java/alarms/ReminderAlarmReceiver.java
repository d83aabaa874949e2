/*
 * Turns a fired reminder broadcast into a notification, then queues its id for acknowledgement. It
 * reads the id, title, body and URL extras that ReminderAlarms puts on each alarm. Only after
 * posting does it add the id to the store's pendingDelivered set, under ReminderStore.LOCK, the
 * lock ReminderAlarms also holds while rescheduling.
 */
package alarms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.LinkedHashSet;
import java.util.Set;

import net.raldatix.rundellos.R;
import net.raldatix.rundellos.ui.home.HomeActivity;

import reminders.ReminderStore;

/**
 * A reminder's alarm: posts its notification on the calendar_reminders channel, opening the home
 * screen at the reminder's URL, and records the id as delivered for the next sync to acknowledge.
 */
public final class ReminderAlarmReceiver extends BroadcastReceiver {
    /**
     * ReminderAlarms.alarmIntent fills all four keys. EXTRA_URL is also reused as the key on the
     * intent that opens the home screen.
     */
    public static final String EXTRA_ID = "net.raldatix.rundellos.extra.REMINDER_ID";
    public static final String EXTRA_TITLE = "net.raldatix.rundellos.extra.REMINDER_TITLE";
    public static final String EXTRA_BODY = "net.raldatix.rundellos.extra.REMINDER_BODY";
    public static final String EXTRA_URL = "net.raldatix.rundellos.extra.REMINDER_URL";

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(EXTRA_ID);
        // Without an id there is nothing to notify by or acknowledge, so the broadcast is dropped.
        if (id == null) {
            return;
        }
        Context app = context.getApplicationContext();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A reminder that can't be shown is not reported as delivered.
        if (manager == null || !manager.areNotificationsEnabled()) {
            return;
        }
        // The listening service creates the channels; it may not have run yet.
        if (manager.getNotificationChannel("calendar_reminders") == null) {
            manager.createNotificationChannel(new NotificationChannel("calendar_reminders", app.getString(R.string.channel_calendar_reminders), NotificationManager.IMPORTANCE_HIGH));
        }
        // The reminder URI in the data makes this activity intent differ per reminder. With
        // request code 0 and FLAG_UPDATE_CURRENT, each reminder therefore gets its own
        // PendingIntent instead of overwriting another's extras.
        Intent open = new Intent(app, HomeActivity.class)
                .setData(Uri.fromParts("reminder", id, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String url = intent.getStringExtra(EXTRA_URL);
        if (url != null) {
            open.putExtra(EXTRA_URL, url);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(app, "calendar_reminders")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_REMINDER);
        String body = intent.getStringExtra(EXTRA_BODY);
        if (body != null) {
            builder.setContentText(body).setStyle(new Notification.BigTextStyle().bigText(body));
        }
        // Tag "reminder" plus the id's hash names the notification, so a second firing of the same
        // id replaces it rather than stacking.
        manager.notify("reminder", id.hashCode(), builder.build());
        ReminderStore store = new ReminderStore(app);
        synchronized (ReminderStore.LOCK) {
            // A new LinkedHashSet is filled and written back, so the stored set is never changed
            // in place. An id already pending stays listed once, and commit writes before the
            // receiver returns.
            Set<String> pending = new LinkedHashSet<>(store.getPendingDelivered());
            pending.add(id);
            store.prefs.edit().putStringSet("pendingDelivered", pending).commit();
        }
    }
}
