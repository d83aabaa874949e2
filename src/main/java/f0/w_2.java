package f0;

import android.app.NotificationManager;
import android.content.Context;

/** NotificationManagerCompat: b is the framework NotificationManager. */
public final class w_2 {
    public final NotificationManager b;

    public w_2(Context context) {
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
