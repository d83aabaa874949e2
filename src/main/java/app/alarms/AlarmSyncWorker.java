/*
 * Runs as a WorkManager job that downloads the device's alarm list, keeps the entries that still
 * lie in the future and hands them to arm. arm cancels whatever was armed before and then
 * schedules the new set. The armed set is stored as JSON in private preferences, so cancelAll can
 * rebuild each fire intent later and cancel it, even in a new process. arm and cancelAll are
 * synchronized on the class, so an arming pass and a cancel never interleave.
 */
package app.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiClient;
import api.ApiHttpError;
import api.ApiNetworkFailure;
import api.ApiResult;
import api.ApiSuccess;
import api.DeviceCredentials;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import net.raldatix.rundellos.ui.home.HomeActivity;

import norlelia.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reminders.ReminderFeedParser;

import reminders.ReminderItem;

import server.ServerRegistry;

/**
 * Fetches the device's alarms and timers (GET /api/android/alarms, items shaped like reminders)
 * and arms one alarm clock per future item, replacing the ones armed before. Without a stored
 * credential, or when the server refuses it, the armed alarms are cancelled. A network failure
 * retries.
 */
public final class AlarmSyncWorker extends Worker {
    private static final String PREFS = "alarms";
    private static final String KEY_ARMED = "armedItems";

    public AlarmSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Without a stored credential the device cannot ask the server, so any alarms armed
        // earlier are cancelled and the job ends as done.
        DeviceCredentials credentials = new PreferenceStore(context, 3).loadCredential();
        if (credentials == null) {
            cancelAll(context);
            return Result.success();
        }
        String version;
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version = versionName == null ? "unknown" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        ApiClient client = new ApiClient(credentials.baseUrl, version, ServerRegistry.INSTANCE.serverListFor(context));
        Request.Builder request = new Request.Builder();
        request.url(credentials.baseUrl + "/api/android/alarms");
        request.header("Authorization", credentials.authorizationHeader());
        request.header("X-Agent-Kit-App-Version", client.appVersion);
        request.get();
        ApiResult result = client.execute(request.build(), ApiClient.TEXT);
        // A network failure is the only outcome that makes WorkManager run the job again later.
        if (result instanceof ApiNetworkFailure) {
            return Result.retry();
        }
        // Other HTTP errors leave the armed alarms in place, and only an auth failure cancels
        // them. Both end the job without a retry.
        if (result instanceof ApiHttpError) {
            if (((ApiHttpError) result).isAuthFailure()) {
                cancelAll(context);
            }
            return Result.success();
        }
        List<ReminderItem> items = new ArrayList<>();
        try {
            // Any result that reaches here is read as the success body text. A missing alarms
            // array yields an empty list, which arm turns into cancelling everything armed.
            JSONArray array = new JSONObject((String) ((ApiSuccess) result).body).optJSONArray("alarms");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                ReminderItem item = obj == null ? null : ReminderFeedParser.parseItem(obj);
                // Entries that are not objects, fail to parse, or fire at or before now are
                // dropped. With now at 1000 ms, an item at 1000 is skipped and one at 1001 is
                // kept.
                if (item != null && item.fireAtMillis > System.currentTimeMillis()) {
                    items.add(item);
                }
            }
        } catch (JSONException unreadable) {
            // Unparsable JSON ends the job as done without touching the alarms already armed.
            return Result.success();
        }
        arm(context, items);
        return Result.success();
    }

    /**
     * Cancels first so that items missing from this sync stop ringing. cancelAll re-enters the
     * same class lock.
     */
    private static synchronized void arm(Context context, List<ReminderItem> items) {
        cancelAll(context);
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        // Below Android 12, exact alarm clocks need no permission. From 12 on, without the
        // exact-alarm permission, each item falls back to an inexact wake-up alarm that may fire
        // late.
        boolean exact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms();
        JSONArray armed = new JSONArray();
        for (ReminderItem item : items) {
            PendingIntent fire = AlarmReceiver.fireIntent(context, item);
            if (exact) {
                // Every alarm clock shares one show intent with request code 0, which opens the
                // home screen from the system's alarm-clock info.
                PendingIntent show = PendingIntent.getActivity(context, 0,
                        new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(item.fireAtMillis, show), fire);
            } else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, item.fireAtMillis, fire);
            }
            try {
                // These are the fields cancelAll passes back to the parser to rebuild the same
                // fire intent for cancelling.
                armed.put(new JSONObject().put("id", item.id).put("kind", item.kind)
                        .put("fireAtMillis", item.fireAtMillis).put("title", item.title)
                        .put("body", item.body).put("url", item.url));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // commit writes synchronously, so the armed list is stored before the class lock is
        // released.
        prefs(context).edit().putString(KEY_ARMED, armed.toString()).commit();
    }

    /** Cancels every armed alarm. */
    public static synchronized void cancelAll(Context context) {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        try {
            // When nothing is stored, the default reads as an empty array and the loop runs zero
            // times.
            JSONArray armed = new JSONArray(prefs(context).getString(KEY_ARMED, "[]"));
            for (int i = 0; i < armed.length(); i++) {
                ReminderItem item = ReminderFeedParser.parseItem(armed.getJSONObject(i));
                if (item != null) {
                    alarmManager.cancel(AlarmReceiver.fireIntent(context, item));
                }
            }
        } catch (JSONException unreadable) {
            // Nothing readable was armed.
        }
        // The key is removed whether or not the list parsed, so the next arm starts from an empty
        // record.
        prefs(context).edit().remove(KEY_ARMED).commit();
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same preferences file whichever context
        // the caller passes.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
