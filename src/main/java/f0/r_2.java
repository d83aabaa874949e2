package f0;

import android.app.NotificationManager;

/** NotificationManagerCompat.areNotificationsEnabled. */
public final class r_2 {

    public static boolean a(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
