package assistant;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import app.update.ReleaseMetadata;
import app.update.UpdatePhase;
import app.update.UpdateState;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import net.raldatix.rundellos.offline.OfflineSyncWorker;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Small static helpers of several areas kept in one class: request keys, precondition checks,
 * stream copying, the last media activity time, the update step after a release query, the home
 * role, and scheduling the offline podcast sync.
 */
public final class AlarmKeyFactory {

    /** When media or a call was last seen active; null until then. */
    public static Long lastActiveAtMillis;

    private AlarmKeyFactory() {
    }

    /** A fresh request key, sent as X-Request-Id with each voice command. */
    public static String newKey() {
        return UUID.randomUUID().toString();
    }

    /** Throws IllegalStateException with message when condition does not hold. */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** Throws IllegalArgumentException with message when condition does not hold. */
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** kotlin.io's InputStream.copyTo: copies everything with a buffer of bufferSize bytes. */
    public static long copy(InputStream in, OutputStream out, int bufferSize) {
        return kotlin.io.ByteStreamsKt.copyTo(in, out, bufferSize);
    }

    /**
     * The state once the latest release is known: INSTALLED when it is not newer than the installed
     * version, otherwise DOWNLOADING it, with its size as the total.
     */
    public static UpdateState advance(UpdateState state, ReleaseMetadata release, long currentVersionCode, long now) {
        if (release.versionCode <= currentVersionCode) {
            return new UpdateState(UpdatePhase.INSTALLED, release.version, release.versionCode, 0L, null, null, null, now);
        }
        return new UpdateState(UpdatePhase.DOWNLOADING, release.version, release.versionCode, 0L, release.sizeBytes, null, null, now);
    }

    /** Whether this app is the default home app. */
    public static boolean isHomeApp(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
                return roleManager.isRoleHeld(RoleManager.ROLE_HOME);
            }
        }
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 65536);
        return home != null && home.activityInfo != null
                && context.getPackageName().equals(home.activityInfo.packageName);
    }

    /** Whether the system offers the home role, so the page can ask for it. */
    public static boolean isHomeRoleAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            return roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME);
        }
        return false;
    }

    /**
     * Queues the offline podcast sync for when a network is connected. replace restarts a queued or
     * running sync (a changed queue or policy takes effect at once); otherwise a queued one is kept.
     */
    public static void sync(Context context, boolean replace) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(OfflineSyncWorker.class).setConstraints(constraints).build();
        WorkManager.getInstance(context).enqueueUniqueWork("offline-sync",
                replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, request);
    }
}
