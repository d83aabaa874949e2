package outcome;

import android.content.Context;
import android.content.Intent;

import net.raldatix.rundellos.ui.home.HomeActivity;

public final class HomeIntents {

    private HomeIntents() {
    }

    /** Opens the home screen at appPath, a path on the paired server such as "/?view=x". */
    public static Intent launchIntent(Context context, String appPath) {
        return new Intent(context, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("net.raldatix.rundellos.extra.REMINDER_URL", appPath);
    }
}
