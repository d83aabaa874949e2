package wakeup;

import android.content.Context;

import norlelia.PreferenceStore;

import util.AndroidCompat;

/**
 * Brings wake listening back when the app comes to the foreground: starts the service when it
 * should run, or lets the running one clear an error pause and reopen a silent microphone.
 */
public final class WakeRestarter {

    private WakeRestarter() {
    }

    public static void restart(Context context, String trigger) {
        PreferenceStore prefs = new PreferenceStore(context, 6);
        if (!prefs.isEnabled()) {
            return;
        }
        PreferenceStore.recordRestart(prefs, trigger, "requested");
        AndroidCompat.startWakeListening(context, false, "net.raldatix.rundellos.action.FOREGROUND_RESTART");
    }
}
