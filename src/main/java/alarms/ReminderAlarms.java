package alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;

import reminders.CurrentTimeSource;
import reminders.ReminderItem;
import reminders.ReminderStore;
import reminders.ScheduleResult;

/**
 * The synced reminders as AlarmManager alarms: one alarm per future reminder, each firing
 * {@link ReminderAlarmReceiver}. The armed items are kept in the store so they can be cancelled.
 */
public final class ReminderAlarms {
    public static final String ACTION_FIRE = "net.raldatix.rundellos.action.REMINDER_ALARM";

    public final Context context;
    public final AlarmManager alarmManager;
    public final ReminderStore store;
    public final Function0 clock;

    public ReminderAlarms(Context context) {
        this.context = context.getApplicationContext();
        this.alarmManager = this.context.getSystemService(AlarmManager.class);
        this.store = new ReminderStore(this.context);
        this.clock = CurrentTimeSource.currentTime;
    }

    /**
     * Replaces the armed alarms with one per item still in the future, exact and allowed while
     * idle when exact is true, otherwise inexact.
     */
    public ScheduleResult schedule(ArrayList<ReminderItem> items, boolean exact) {
        synchronized (ReminderStore.LOCK) {
            cancelAll();
            long now = (Long) clock.invoke();
            List<ReminderItem> future = new ArrayList<>();
            for (ReminderItem item : items) {
                if (item.fireAtMillis > now) {
                    future.add(item);
                }
            }
            Collections.sort(future, (a, b) -> Long.compare(a.fireAtMillis, b.fireAtMillis));
            for (ReminderItem item : future) {
                PendingIntent alarm = alarmIntent(item);
                if (exact) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, item.fireAtMillis, alarm);
                } else {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, item.fireAtMillis, alarm);
                }
            }
            store.saveScheduledItems(future);
            Long nextAtMillis = future.isEmpty() ? null : future.get(0).fireAtMillis;
            return new ScheduleResult(future.size(), exact, nextAtMillis);
        }
    }

    /** Cancels the alarm of every stored item and forgets them. */
    public void cancelAll() {
        synchronized (ReminderStore.LOCK) {
            for (ReminderItem item : store.getScheduledItems()) {
                alarmManager.cancel(alarmIntent(item));
            }
            store.saveScheduledItems(Collections.emptyList());
        }
    }

    /** The data URI names the reminder, so each item has its own PendingIntent. */
    private PendingIntent alarmIntent(ReminderItem item) {
        Intent intent = new Intent(context, ReminderAlarmReceiver.class)
                .setAction(ACTION_FIRE)
                .setData(Uri.fromParts("reminder", item.id, null))
                .putExtra(ReminderAlarmReceiver.EXTRA_ID, item.id)
                .putExtra(ReminderAlarmReceiver.EXTRA_TITLE, item.title)
                .putExtra(ReminderAlarmReceiver.EXTRA_BODY, item.body)
                .putExtra(ReminderAlarmReceiver.EXTRA_URL, item.url);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
