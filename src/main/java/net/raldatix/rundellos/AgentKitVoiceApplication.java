package net.raldatix.rundellos;

import android.app.Application;

import androidx.work.Configuration;

import ambient.wake.AppForegroundTracker;
import app.bridge.HangWatchdog;
import app.crash.SwitchFunction;
import norlelia.PreferenceStore;

/**
 * The application: counts started activities for AppForegroundTracker, watches the main thread for
 * hangs, records uncaught crashes
 * in the diagnostics store, and gives WorkManager its configuration (no merged manifest starts
 * WorkManager's own initializer, so it initialises on first use from this provider).
 */
public final class AgentKitVoiceApplication extends Application implements Thread.UncaughtExceptionHandler, Configuration.Provider {
    public Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        AppForegroundTracker.application = this;
        registerActivityLifecycleCallbacks(AppForegroundTracker.instance);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        HangWatchdog.start(this);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /** Records "crash:<exception>@<thread>" among the diagnostics' shell events, then hands the crash on. */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            PreferenceStore diagnostics = new PreferenceStore(this, 0);
            diagnostics.submit(true, new SwitchFunction(diagnostics, throwable.getClass().getSimpleName(), thread.getName()));
        } catch (Throwable ignored) {
            // Recording must never hide the crash itself.
        }
        Thread.UncaughtExceptionHandler previous = previousHandler;
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
