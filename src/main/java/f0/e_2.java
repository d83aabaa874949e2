package f0;

import android.app.AppOpsManager;
import android.content.Context;

/** AppOpsManagerCompat (API 23). */
public final class e_2 {

    public static String d(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T a(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static int c(AppOpsManager appOpsManager, String op, String packageName) {
        return appOpsManager.noteProxyOpNoThrow(op, packageName);
    }
}
