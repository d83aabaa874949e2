package r;

import android.app.ActivityOptions;

/** Basic ActivityOptions for a custom tab launch. */
public final class a_2 {

    public static ActivityOptions a() {
        return ActivityOptions.makeBasic();
    }
}
