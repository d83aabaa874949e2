/*
 * Keeps a shared count of visible activities and restarts wake handling whenever an activity comes
 * to the front. The Android lifecycle callbacks drive it: a start raises startedCount, a stop
 * lowers it but never below zero, and a resume calls WakeRestarter.restart. LockScreenViewActivity
 * is left out of all three steps. All state lives in static fields, so the single instance created
 * in the static block and any code that reads startedCount see the same values. The other
 * callbacks only reject a null activity or bundle.
 */
package ambient.wake;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import net.raldatix.rundellos.AgentKitVoiceApplication;
import net.raldatix.rundellos.ui.lock.LockScreenViewActivity;
import wakeup.WakeRestarter;

// Counts started activities (not resumed ones) to tell whether the app is in the foreground.
public final class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
   public static final AppForegroundTracker instance;
   public static AgentKitVoiceApplication application;
   /**
    * Plain static int with no locking; it relies on lifecycle callbacks arriving on the main
    * thread. Zero means no counted activity is between start and stop.
    */
   public static int startedCount;

   static {
      AppForegroundTracker tracker = new AppForegroundTracker();
      instance = tracker;
   }

   @Override
   public final void onActivityCreated(Activity activity, Bundle bundle) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityPaused(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityResumed(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
      // Each resume of a non-lock-screen activity restarts wake handling with the reason "resume:"
      // plus the class simple name, e.g. a class named SettingsActivity gives
      // "resume:SettingsActivity".
      if (!(activity instanceof LockScreenViewActivity)) {
         try {
            String name = activity.getClass().getSimpleName();
            WakeRestarter.restart(activity, "resume:".concat(name));
         } catch (Exception e) {
            Log.w("AppForeground", "wake restart on resume failed", e);
         }

      }
   }

   @Override
   public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
   }

   @Override
   public final void onActivityStarted(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
      // The lock screen is never counted, so while only it is visible the count stays at zero.
      if (!(activity instanceof LockScreenViewActivity)) {
         ++startedCount;
      }
   }

   @Override
   public final void onActivityStopped(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
      if (!(activity instanceof LockScreenViewActivity)) {
         int count = startedCount;
         // A stop with no matching counted start would otherwise drive the count negative, e.g.
         // for an activity started before this tracker was registered.
         if (count > 0) {
            --count;
            startedCount = count;
         }
      }
   }
}
