package f0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * NotificationCompat.Builder with its fields: r the notification (icon, flags), e title, f text,
 * g content intent, h full-screen intent, i priority, m category, b actions.
 */
public final class i_2 {
    public final NotificationCompat.Builder builder;
    public final Notification r;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public PendingIntent h;
    public int i;
    public String m;
    public final ArrayList<NotificationCompat.Action> b = new ArrayList<>();

    public i_2(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
        r = new Notification();
    }

    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    public final void c(int flag) {
        r.flags |= flag;
    }

    public final Notification a() {
        builder.setSmallIcon(r.icon);
        builder.setOngoing((r.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        builder.setAutoCancel((r.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        builder.setContentTitle(e);
        builder.setContentText(f);
        builder.setContentIntent(g);
        builder.setPriority(i);
        builder.setCategory(m);
        if (h != null) {
            builder.setFullScreenIntent(h, (r.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
        }
        builder.mActions.clear();
        for (NotificationCompat.Action action : b) {
            builder.addAction(action);
        }
        return builder.build();
    }
}
