package app.home.status;

import android.app.ActivityManager;
import android.content.Context;

/** This app's process as the system ranks it. */
public final class AppProcess {
    private AppProcess() {
    }

    /** True while this app's process is in the foreground (an activity of it is shown). */
    public static boolean isAppInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
