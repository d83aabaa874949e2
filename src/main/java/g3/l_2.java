package g3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/** View-binding and ContextCompat helpers. */
public final class l_2 {

    /** The first view with this id below one of root's direct children, or null. */
    public static View l(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int index = 0; index < count; index++) {
            View found = group.getChildAt(index).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static int c(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static Executor q(Context context) {
        return ContextCompat.getMainExecutor(context);
    }

    /** True when this app is among the enabled notification listeners. */
    public static boolean t(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
