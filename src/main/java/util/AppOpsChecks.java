package util;

import android.app.AppOpsManager;

/** App-op checks (API 29) that take a missing AppOpsManager. */
public final class AppOpsChecks {

    private AppOpsChecks() {
    }

    /** MODE_IGNORED (1) without a manager, else the op's mode for that uid and package. */
    public static int checkOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
        if (appOpsManager == null) {
            return 1;
        }
        return appOpsManager.checkOpNoThrow(op, uid, packageName);
    }
}
