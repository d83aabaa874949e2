package app.media

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationAccess {
    /** True when the user granted this app notification-listener access (needed to see media sessions). */
    @JvmStatic
    fun hasNotificationAccess(context: Context): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
}
