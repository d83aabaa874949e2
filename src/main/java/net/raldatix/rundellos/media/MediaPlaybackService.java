/*
 * Runs as a foreground media-playback service whose notification mirrors PlaybackHolder. Each
 * start command reads the current PlaybackInfo and reposts the notification under one fixed ID,
 * replacing the previous one, or stops the service when no info is held.
 */
package net.raldatix.rundellos.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import app.playback.PlaybackHolder;
import app.playback.PlaybackInfo;

/** Foreground service that shows the page player's media notification while it plays. */
public final class MediaPlaybackService extends Service {
  public static final String CHANNEL_ID = "media_playback";
  public static final int NOTIFICATION_ID = 4101;
  /**
   * True from onCreate to onDestroy; it is volatile so other threads read the current value.
   */
  public static volatile boolean running;

  @Override
  public void onCreate() {
    super.onCreate();
    running = true;
    NotificationManager manager = getSystemService(NotificationManager.class);
    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    PlaybackHolder holder = PlaybackHolder.instance.get(this);
    PlaybackInfo info = holder.info;
    // With no playback info, the service stops before calling startForeground.
    if (info == null) {
      stopSelf();
      return START_NOT_STICKY;
    }
    // The media style links the notification to the holder's media session, and the notification
    // stays ongoing only while playing.
    Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
        .setSmallIcon(info.playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
        .setContentTitle(info.title)
        .setContentText(info.subtitle)
        .setOngoing(info.playing)
        .setStyle(new Notification.MediaStyle().setMediaSession(holder.mediaSession.getSessionToken()));
    if (holder.artwork != null) {
      builder.setLargeIcon(holder.artwork);
    }
    startForeground(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    // The service is not restarted after its process is killed; a new start command is needed.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    running = false;
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
