package net.raldatix.rundellos.music;

import android.service.notification.NotificationListenerService;

/**
 * Notification-listener component. Granting it access is what lets the app read other apps'
 * media sessions; it handles no notifications itself.
 */
public final class MediaNotificationListener extends NotificationListenerService {
}
