/*
 * Opens the private "read_aloud" shared-preferences file through the application context and keeps
 * the handle in prefs.
 */
package app.readaloud;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class ReadAloudPrefs {
    /**
     * Fixed set of the three mode names treated as valid.
     */
    public static final Set validModes = SetsKt.setOf(new String[]{"wake", "voice", "off"});
    public final SharedPreferences prefs;

    public ReadAloudPrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = context.getApplicationContext().getSharedPreferences("read_aloud", Context.MODE_PRIVATE);
    }
}
