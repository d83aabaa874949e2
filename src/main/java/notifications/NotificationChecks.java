package notifications;

import android.app.NotificationManager;

public final class NotificationChecks {

    private NotificationChecks() {
    }

    /** Whether the user lets the app post notifications; a missing manager counts as allowed. */
    public static boolean areEnabled(NotificationManager manager) {
        return manager == null || manager.areNotificationsEnabled();
    }
}
