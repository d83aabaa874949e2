package net.raldatix.rundellos;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import ambient.wake.AppForegroundTracker;
import app.crash.SwitchFunction;
import norlelia.LauncherStore;

/**
 * The application: counts started activities for AppForegroundTracker, records uncaught crashes
 * in the diagnostics store, and sets up WorkManager.
 */
public final class AgentKitVoiceApplication extends Application implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        AppForegroundTracker.application = this;
        registerActivityLifecycleCallbacks(AppForegroundTracker.instance);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        WorkManager.initialize(this, new Configuration.Builder().build());
    }

    /** Records "crash:<exception>@<thread>" among the diagnostics' shell events, then hands the crash on. */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LauncherStore diagnostics = new LauncherStore(this, 0);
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
