package r;

import android.app.ActivityOptions;

/** ActivityOptions.setShareIdentityEnabled (API 34). */
public final class c_2 {

    public static void a(ActivityOptions options, boolean enabled) {
        options.setShareIdentityEnabled(enabled);
    }
}
