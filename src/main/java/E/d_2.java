package E;

import android.content.Context;

/** ContextCompat attribution tags (API 30). */
public final class d_2 {

    public static String b(Context context) {
        return context.getAttributionTag();
    }

    public static Context a(Context context, String attributionTag) {
        return context.createAttributionContext(attributionTag);
    }
}
