package app.bridge;

import android.app.Activity;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** Stores a flag the page set (kind 1: Apple Music offline mode) on the main thread and refreshes what shows it. */
public final class ActivityFlagTask implements Runnable {
    public final Activity activity;
    public final boolean enabled;
    public final int kind;

    public ActivityFlagTask(Activity activity, boolean enabled, int kind) {
        this.activity = activity;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                activity.getSharedPreferences("apple_music", 0).edit().putBoolean("offline_enabled", enabled).apply();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).refreshNowPlaying();
                }
        }
    }
}
