package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * NotificationCompat.Builder with its fields: notification (icon, flags), contentTitle,
 * contentText, contentIntent, silent, priority and actions.
 */
public final class NotificationBuilder {
    public final NotificationCompat.Builder builder;
    public final Notification notification;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public boolean silent;
    public int priority;
    public final ArrayList<NotificationCompat.Action> actions = new ArrayList<>();

    public NotificationBuilder(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
        notification = new Notification();
    }

    public static CharSequence limitCharSequence(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    public final void setFlag(int flag) {
        notification.flags |= flag;
    }

    public final Notification build() {
        builder.setSmallIcon(notification.icon);
        builder.setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        builder.setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(contentIntent);
        builder.setSilent(silent);
        builder.setPriority(priority);
        builder.mActions.clear();
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        return builder.build();
    }
}
