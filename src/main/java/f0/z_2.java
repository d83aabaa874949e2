package f0;

import android.app.Notification;
import android.app.Service;

/** ServiceCompat.startForeground with a service type (API 34). */
public final class z_2 {

    public static void a(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
