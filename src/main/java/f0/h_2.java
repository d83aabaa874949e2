package f0;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

/** A NotificationCompat.Action with a title and an intent only. */
public final class h_2 extends NotificationCompat.Action {

    public h_2(CharSequence title, PendingIntent intent) {
        super(0, title, intent);
    }
}
