package g0;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** ContextCompat lookups. */
public final class b_2 {

    public static int a(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static <T> T b(Context context, Class<T> serviceClass) {
        return ContextCompat.getSystemService(context, serviceClass);
    }
}
