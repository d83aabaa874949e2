/*
 * Handles both halves of an alarm's life in one receiver, told apart by action. A fire broadcast,
 * built by fireIntent, posts a notification whose tap and dismissal both send the stop broadcast.
 * It also starts the alarm sound, keeps it in ringing by id and adds the id to AlarmRegistry. The
 * stop broadcast undoes those three steps for the same id.
 */
package app.alarms;

import alarms.AlarmRegistry;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import app.home.status.StatusHelpers;

import net.raldatix.rundellos.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import reminders.ReminderItem;

/**
 * An alarm or timer going off: it rings (the default alarm sound; the alarms channel itself is
 * silent) and shows a notification until it is tapped or dismissed, and it is listed in
 * {@link AlarmRegistry} meanwhile, which pauses wake listening.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_FIRE = "net.raldatix.rundellos.action.ALARM_FIRE";
    public static final String ACTION_STOP = "net.raldatix.rundellos.action.ALARM_STOP";
    private static final String EXTRA_ID = "net.raldatix.rundellos.extra.ALARM_ID";
    private static final String EXTRA_KIND = "net.raldatix.rundellos.extra.ALARM_KIND";
    private static final String EXTRA_TITLE = "net.raldatix.rundellos.extra.ALARM_TITLE";

    /**
     * The map is static so the stop broadcast, a separate onReceive call, can find the Ringtone a
     * fire call started, as long as both run in the same process.
     */
    private static final Map<String, Ringtone> ringing = new ConcurrentHashMap<>();

    /** The data URI names the alarm, so each one has its own PendingIntent. */
    public static PendingIntent fireIntent(Context context, ReminderItem item) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION_FIRE)
                .setData(Uri.fromParts("alarm", item.id, null))
                .putExtra(EXTRA_ID, item.id).putExtra(EXTRA_KIND, item.kind).putExtra(EXTRA_TITLE, item.title);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(EXTRA_ID);
        if (id == null) {
            return;
        }
        Context app = context.getApplicationContext();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Stop cancels with the same tag and id hash as the fire path's notify. AlarmRegistry.stop
        // notifies listeners only if the id was still listed, so a repeated stop is quiet.
        if (ACTION_STOP.equals(intent.getAction())) {
            Ringtone ringtone = ringing.remove(id);
            if (ringtone != null) {
                ringtone.stop();
            }
            manager.cancel("alarm", id.hashCode());
            AlarmRegistry.stop(id);
            return;
        }
        if (!ACTION_FIRE.equals(intent.getAction())) {
            return;
        }
        // Kind "timer" selects the timers channel; any other kind, or none, uses alarms.
        String channel = "timer".equals(intent.getStringExtra(EXTRA_KIND)) ? "timers" : "alarms";
        // The listening service creates the channels; it may not have run yet.
        if (manager.getNotificationChannel(channel) == null) {
            StatusHelpers.createAlarmChannels(app);
        }
        // This intent has the same data URI as fireIntent but a different action, so its
        // PendingIntent stays distinct from the alarm's fire intent.
        Intent stop = new Intent(app, AlarmReceiver.class).setAction(ACTION_STOP)
                .setData(Uri.fromParts("alarm", id, null)).putExtra(EXTRA_ID, id);
        PendingIntent stopIntent = PendingIntent.getBroadcast(app, 0, stop, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, channel)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setCategory(Notification.CATEGORY_ALARM)
                .setContentIntent(stopIntent)
                .setDeleteIntent(stopIntent)
                .setAutoCancel(true)
                .build();
        manager.notify("alarm", id.hashCode(), notification);
        // getRingtone can return null; the notification and registry entry still go ahead, without
        // sound.
        Ringtone ringtone = RingtoneManager.getRingtone(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        if (ringtone != null) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            // Below API 28 looping is not set, so the sound is not looped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone.setLooping(true);
            }
            // A second fire for an id already ringing replaces its Ringtone. The old one is
            // stopped here, since once it is out of the map no stop broadcast could reach it.
            Ringtone previous = ringing.put(id, ringtone);
            if (previous != null) {
                previous.stop();
            }
            ringtone.play();
        }
        // addIfAbsent keeps a repeated id listed once, but listeners are still notified.
        AlarmRegistry.ring(id);
    }
}
