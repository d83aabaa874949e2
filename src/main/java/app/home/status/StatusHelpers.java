/*
 * Gathers home status (app version, release tag, music and offline state, startup timings, any
 * pending hang) and posts it to the API, either from a lifecycle coroutine or synchronously after
 * an update. The two reporters share the volatile lastStatus snapshot, which throttles repeat
 * reports and is cleared when a post fails. The rest are static helpers: notification channels and
 * the notifications that use them, gated logging, certificate pin strings, network error
 * classification, coroutine and channel plumbing, WorkManager-style int conversions, and JSON
 * parsers for track lists, queues and serialized content-URI triggers. Checked exceptions leave
 * through rethrow without being wrapped.
 */
package app.home.status;

import app.api.ApiCalls;
import app.api.ApiSession;
import api.ApiSuccess;
import app.bridge.ColdStartTimings;
import app.bridge.HomeStatusReportJob;
import app.bridge.HomeStatusRequest;
import app.bridge.HomeStatusSnapshot;
import app.bridge.StartupMetrics;
import app.bytes.Base64Table;
import okio.ByteString;
import app.bytes.TimeoutNode;
import app.channels.BufferChannel;
import app.channels.ChannelDefaults;
import app.channels.DroppingBufferChannel;
import app.channels.OverflowMode;
import app.client.ClientFactory;
import app.collections.BuilderBackedList;
import androidx.core.util.Preconditions;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;
import app.enums.EnumCodes;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.media.AppleMusicSupport;
import app.media.QueueTrack;
import app.media.MusicController;
import app.media.StatusSummary;
import androidx.core.app.NotificationCompat;
import app.offline.OfflineCacheHub;
import app.offline.QueueEpisode;
import app.offline.QueueSnapshot;
import kotlin.Result;
import kotlinx.coroutines.internal.ScopeCoroutine;
import app.media.NotificationAccess;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.TuplesKt;
import app.update.FailureReason;
import app.update.ReleaseInfo;
import app.update.UpdateState;
import androidx.lifecycle.LifecycleOwner;
import kotlin.collections.ArraysKt;
import app.work.ContentUriTrigger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import net.raldatix.rundellos.R;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.home.HomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Shared helper functions: home status reporting, notifications, logging and small runtime utilities. */
public abstract class StatusHelpers {

    private static final String TAG = "HomeOsHomeStatus";

    /**
     * Compared against android.util.Log priorities in isLoggable; at 3 (Log.DEBUG) debug, warning
     * and error calls all log whatever the platform's per-tag setting is.
     */
    public static int logLevel = 3;

    /**
     * Last snapshot handed to a report. It is written before the post is made, and
     * reportPostUpdateStatus resets it to null when the post fails so the next reportHomeStatus
     * sees no previous snapshot and reports. Volatile so a write on one thread is seen by calls on
     * another.
     */
    public static volatile HomeStatusSnapshot lastStatus;

    /**
     * Builds the current fields, compares them with lastStatus, and only when one differs or the
     * time limit has passed creates a session, stores the new snapshot and launches
     * HomeStatusReportJob. The posting itself is done by that job, not here. A checked exception
     * such as the package lookup failing leaves through rethrow.
     */
    public static void reportHomeStatus(Context context, androidx.lifecycle.LifecycleCoroutineScope lifecycleScope, boolean appForeground) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The "unknown" fallback keeps versionName non-null, which the equals call in the
            // change check relies on.
            String version = versionName == null ? "unknown" : versionName;
            ReleaseInfo release = null;
            // A failed release lookup is ignored, and the report then carries a null release tag.
            try {
                release = ReleaseInfo.current();
            } catch (Exception ignored) {
            }
            long now = System.currentTimeMillis();
            JSONObject musicStatus = buildDeviceStatus(context);
            String musicFingerprint = StatusSummary.summarize(musicStatus);
            String startupSummary = StartupMetrics.INSTANCE.describe(context);
            String hang = getUnreportedHang(context);
            HomeStatusSnapshot previous = lastStatus;
            String releaseTag = release != null ? release.tag : null;
            // Only re-report when something changed or the last report is at least 30 minutes old.
            if (previous == null || previous.foreground != appForeground || !previous.versionName.equals(version)
                    || !Objects.equals(previous.releaseTag, releaseTag)
                    || !Objects.equals(previous.musicFingerprint, musicFingerprint)
                    || !Objects.equals(previous.startupSummary, startupSummary)
                    || !Objects.equals(previous.pendingHang, hang)
                    || now - previous.reportedAtMs >= 1800000L) {
                // Reached also with identical fields once now is at least 1,800,000 ms past the
                // previous report; for example, reported at t=0 means nothing is sent at
                // t=1,799,999 but a report is sent at t=1,800,000.
                ApiSession session = new ClientFactory(context, 3).create();
                if (session == null) {
                    // With no session nothing is sent and lastStatus keeps its old value, so the
                    // next call makes the same comparison again.
                    return;
                }
                // Storing the snapshot before the job runs means a second call made while that job
                // is still posting finds no change and does not launch a duplicate.
                lastStatus = new HomeStatusSnapshot(appForeground, version, now,
                        release != null ? release.tag : null, musicFingerprint, startupSummary, hang);
                // launch returns at once; the job runs in lifecycleScope and is cancelled together
                // with that scope.
                kotlinx.coroutines.BuildersKt.launch(lifecycleScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        new HomeStatusReportJob(session, release, null, context, hang, version, musicStatus,
                                appForeground));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Blocking variant used after an update: builds the same fields, posts them at once and marks
     * the hang reported only on ApiSuccess. The release callback runs in the finally block, so it
     * is invoked on success, failure, a null session and any exception.
     */
    public static void reportPostUpdateStatus(Context context, Function0 release) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String version = versionName == null ? "unknown" : versionName;
            ApiSession session = new ClientFactory(context, 3).create();
            if (session != null) {
                boolean foreground = AppProcess.isAppInForeground(context);
                ReleaseInfo releaseInfo = null;
                try {
                    releaseInfo = ReleaseInfo.current();
                } catch (Exception ignored) {
                }
                JSONObject musicStatus = buildDeviceStatus(context);
                String hang = getUnreportedHang(context);
                // The snapshot is written before the post so a concurrent reportHomeStatus sees
                // these fields as already sent.
                lastStatus = new HomeStatusSnapshot(foreground, version, System.currentTimeMillis(),
                        releaseInfo != null ? releaseInfo.tag : null, StatusSummary.summarize(musicStatus),
                        StartupMetrics.INSTANCE.describe(context), hang);
                if (!(ApiCalls.post(context, session,
                        new HomeStatusRequest(version, context, foreground, releaseInfo, musicStatus, hang, 0))
                        instanceof ApiSuccess)) {
                    // Any result other than ApiSuccess clears the snapshot, so the next
                    // reportHomeStatus treats the status as never sent and reports again.
                    lastStatus = null;
                    return;
                }
                // Only a confirmed post marks the hang, so after a failure getUnreportedHang still
                // returns it for the next report.
                markHangReported(context, hang);
                return;
            }
        } catch (Exception e) {
            // Only the exception's class name is logged, not its message.
            Log.w(TAG, "post-update home status report failed: ".concat(e.getClass().getSimpleName()));
            lastStatus = null;
            return;
        } finally {
            release.invoke();
        }
    }

    /** Music status JSON without the stripped keys, or null when Apple Music is neither installed nor offline-enabled. */
    public static JSONObject buildDeviceStatus(Context context) {
        // statusJson is requested even when the result is then dropped. Any exception, including a
        // JSONException from a malformed status string, yields null.
        JSONObject result = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            boolean installed = AppleMusicSupport.isInstalled(packageManager);
            // The offline flag comes from the app's private preferences and defaults to false when
            // never set.
            boolean offlineEnabled = context.getSharedPreferences("apple_music", Context.MODE_PRIVATE).getBoolean("offline_enabled", false);
            String json = MusicController.Companion.getInstance()
                    .statusJson(offlineEnabled, NotificationAccess.hasNotificationAccess(context), installed);
            if (installed || offlineEnabled) {
                JSONObject status = new JSONObject(json);
                // Each key listed in StatusSummary.SESSION_KEYS is removed from the parsed status;
                // JSONObject.remove does nothing for a key that is absent.
                Iterator iterator = StatusSummary.SESSION_KEYS.iterator();
                while (iterator.hasNext()) {
                    status.remove((String) iterator.next());
                }
                result = status;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Each array element must be an object with title and artist, or getJSONObject/getString
     * throws JSONException and no list is returned. catalogId is null when the key is missing or
     * holds JSON null. Order follows the array, and an empty array gives an empty list.
     */
    public static ArrayList<QueueTrack> parseTracks(JSONArray songs) throws JSONException {
        ArrayList<QueueTrack> out = new ArrayList<>();
        for (int i = 0; i < songs.length(); i++) {
            JSONObject o = songs.getJSONObject(i);
            String catalogId = o.isNull("catalogId") ? null : o.getString("catalogId");
            out.add(new QueueTrack(
                    o.getString("title"),
                    o.getString("artist"),
                    catalogId));
        }
        return out;
    }

    /** Offline-pool bytes + the device's reported cap + free bytes + item count, or null. */
    public static JSONObject getOfflineStats(Context context) {
        try {
            // JSONObject.get throws when a key is missing, so if any of the four fields is absent
            // the whole result is null rather than partial.
            JSONObject s = OfflineCacheHub.INSTANCE.getCache(context).getStatus().toJson();
            return new JSONObject()
                    .put("offlinePoolBytes", s.get("offlinePoolBytes"))
                    .put("offlineBudgetBytes", s.get("offlineBudgetBytes"))
                    .put("deviceFreeBytes", s.get("deviceFreeBytes"))
                    .put("offlineItems", s.get("offlineItems"));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Each timing is added only when it was recorded. An object with no keys becomes null, so
     * callers get either at least one timing or nothing.
     */
    public static JSONObject getColdStartTimings(Context context) {
        try {
            ColdStartTimings t = StartupMetrics.INSTANCE.readTimings(context);
            JSONObject o = new JSONObject();
            if (t.toPairMs != null) o.put("coldStartToPairMs", t.toPairMs.longValue());
            if (t.toPairPageMs != null) o.put("coldStartToPairPageMs", t.toPairPageMs.longValue());
            if (t.toHomeMs != null) o.put("coldStartToHomeMs", t.toHomeMs.longValue());
            if (t.postUpdateStartMs != null) o.put("postUpdateStartMs", t.postUpdateStartMs.longValue());
            return o.length() == 0 ? null : o;
        } catch (Exception ignored) {
            return null;
        }
    }

    /** Pending hang report id, or null — also null once that exact hang is recorded as reported. */
    @Nullable
    public static String getUnreportedHang(Context context) {
        try {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences("hang_watchdog", Context.MODE_PRIVATE);
            String hang = prefs.getString("lastHang", null);
            // For example, with lastHang "h2" and lastHangReportedValue "h1" this returns "h2";
            // after markHangReported(context, "h2") it returns null until a different value is
            // stored under lastHang.
            if (hang == null || hang.equals(prefs.getString("lastHangReportedValue", null))) return null;
            return hang;
        } catch (Exception ignored) {
            return null;
        }
    }

    /** Record a hang as reported so it isn't sent again. */
    public static void markHangReported(Context context, @Nullable String hang) {
        // commit writes synchronously, so the record is on disk before the method returns. A
        // failure is ignored, and the hang can then be sent again.
        if (hang == null) return;
        try {
            context.getApplicationContext()
                    .getSharedPreferences("hang_watchdog", Context.MODE_PRIVATE)
                    .edit().putString("lastHangReportedValue", hang).commit();
        } catch (Exception ignored) {
        }
    }

    /** Maps an I/O failure (or one of its first five causes) to a release error. */
    public static FailureReason classifyNetworkError(IOException e, boolean hasConnection) {
        // Without a connection the answer is OFFLINE whatever the exception. Otherwise e and up to
        // four of its causes are checked in turn, and the first one that maps wins, so the
        // outermost recognised failure decides. Example: an IOException with the message "write
        // failed: ENOSPC" gives STORAGE; a plain IOException with another message maps to nothing
        // and the loop moves to its cause. If nothing maps, the result is SERVER.
        if (!hasConnection) return FailureReason.OFFLINE;
        Throwable t = e;
        for (int depth = 0; t != null && depth < 5; t = t.getCause(), depth++) {
            FailureReason mapped = null;
            if (t instanceof UnknownHostException || t instanceof ConnectException
                    || t instanceof NoRouteToHostException) {
                mapped = FailureReason.OFFLINE;
            } else if (t instanceof SocketTimeoutException || t instanceof InterruptedIOException) {
                mapped = FailureReason.TIMEOUT;
            } else if (t instanceof IOException) {
                String msg = t.getMessage();
                if (msg == null) msg = "";
                // The message is checked before the SSLException test, so an SSLException whose
                // message mentions no space maps to STORAGE, not UNTRUSTED_SOURCE.
                if (StringsKt.contains(msg, "enospc", true)
                        || StringsKt.contains(msg, "no space", true)) {
                    mapped = FailureReason.STORAGE;
                } else if (t instanceof SSLException) {
                    mapped = FailureReason.UNTRUSTED_SOURCE;
                }
            }
            if (mapped != null) return mapped;
        }
        return FailureReason.SERVER;
    }

    /** Certificate pin: {@code sha256/} + the base64 SHA-256 digest of the public key's encoded form. */
    public static String certificatePin(X509Certificate host) throws NoSuchAlgorithmException {
        StringBuilder builder = new StringBuilder("sha256/");
        byte[] encoded = host.getPublicKey().getEncoded();
        int length = encoded.length;
        long size = encoded.length;
        int index = 0;
        OffsetChecks.checkOffsetAndCount(size, 0, length);
        ArraysKt.copyOfRangeToIndexCheck(length, encoded.length);
        // The copy spans the whole encoded key, so keyBytes holds the same bytes as encoded and
        // spki.size() equals its length; the digest covers the full key.
        byte[] keyBytes = Arrays.copyOfRange(encoded, 0, length);
        ByteString spki = ByteString.of(keyBytes);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(keyBytes, 0, spki.size());
        byte[] hash = digest.digest();
        byte[] map = Base64Table.MAP;
        // Base64 output length is ceil(n/3)*4. For a 32-byte SHA-256 hash: (32+2)/3*4 = 44 bytes,
        // fullEnd = 30 gives ten full 4-char groups, and the 2 leftover bytes fill the last group.
        byte[] out = new byte[(hash.length + 2) / 3 * 4];
        int fullEnd = hash.length - hash.length % 3;
        int outIndex = 0;
        while (index < fullEnd) {
            byte first = hash[index];
            byte second = hash[index + 1];
            byte third = hash[index + 2];
            index += 3;
            // Each 3 input bytes split into four 6-bit table indices. The & 0xff masks undo Java's
            // sign extension of bytes before shifting, so no index goes negative.
            out[outIndex] = map[(first & 0xff) >> 2];
            out[outIndex + 1] = map[(first & 3) << 4 | (second & 0xff) >> 4];
            out[outIndex + 2] = map[(second & 0xf) << 2 | (third & 0xff) >> 6];
            out[outIndex + 3] = map[third & 0x3f];
            outIndex += 4;
        }
        int remainder = hash.length - fullEnd;
        // A remainder of 0 needs no tail group; 2 leftover bytes give three characters plus one
        // pad, and 1 leftover byte gives two characters plus two pads.
        if (remainder != 1) {
            if (remainder == 2) {
                byte first = hash[index];
                byte second = hash[index + 1];
                out[outIndex] = map[(first & 0xff) >> 2];
                out[outIndex + 1] = map[(first & 3) << 4 | (second & 0xff) >> 4];
                out[outIndex + 2] = map[(second & 0xf) << 2];
                // 61 is the ASCII '=' that standard Base64 uses as padding.
                out[outIndex + 3] = 61;
            }
        } else {
            byte first = hash[index];
            out[outIndex] = map[(first & 0xff) >> 2];
            out[outIndex + 1] = map[(first & 3) << 4];
            out[outIndex + 2] = 61;
            out[outIndex + 3] = 61;
        }
        Charset charset = Charsets.UTF_8;
        return builder.append(new String(out, charset)).toString();
    }

    /**
     * The log wrappers here all go through isLoggable first, so they share the same logLevel
     * threshold and per-tag override.
     */
    public static void logWarningWithError(String tag, String message, Throwable error) {
        if (isLoggable(Log.WARN, tag)) {
            android.util.Log.w(tag, message, error);
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable error) {
        if (isLoggable(Log.ERROR, tag)) {
            android.util.Log.e(tag, message, error);
        }
    }

    public static void logWarning(String tag, String message) {
        if (isLoggable(Log.WARN, tag)) {
            android.util.Log.w(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (isLoggable(Log.ERROR, tag)) {
            android.util.Log.e(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (isLoggable(Log.DEBUG, tag)) {
            android.util.Log.d(tag, message);
        }
    }

    public static boolean isLoggable(int priority, String tag) {
        // Passes when priority is at or above logLevel; only when that fails is the platform
        // per-tag setting asked. Example: with logLevel raised to 6 (Log.ERROR), a warning (5)
        // logs only if Log.isLoggable(tag, Log.WARN) is true.
        return logLevel <= priority || android.util.Log.isLoggable(tag, priority);
    }

    /**
     * Clears the half-open range [from, to); from >= to does nothing, and an index outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static final void clearRange(Object[] array, int from, int to) {
        for (; from < to; from++) {
            array[from] = null;
        }
    }

    /**
     * Posted on the "result" channel created in createNotificationChannels. Tapping opens
     * HomeActivity in a new task through an immutable PendingIntent, and name is formatted into
     * both title and text.
     */
    public static Notification buildResultNotification(Context context, String name) {
        PendingIntent activity = PendingIntent.getActivity(context, 7303,
                new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "result");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(context.getString(R.string.listen_attention_title, name));
        builder.setContentText(context.getString(R.string.listen_refused_text, name));
        builder.setContentIntent(activity);
        builder.setSilent(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * Uses the "quiet_result" channel. A null text or content intent is skipped, and so is each
     * null action. actions must be non-null and hold only NotificationCompat.Action values, or
     * iteration throws.
     */
    public static Notification buildReplyNotification(AmbientListenService service, String title, String text,
            PendingIntent contentIntent, List actions) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "quiet_result");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(title);
        if (text != null) {
            builder.setContentText(text);
        }
        builder.setAutoCancel(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        for (NotificationCompat.Action action : (List<NotificationCompat.Action>) actions) {
            if (action != null) {
                builder.addAction(action);
            }
        }
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setSilent(true);
        return builder.build();
    }

    public static PendingIntent createActionPendingIntent(AmbientListenService service, AmbientListenService target,
            String action) {
        Intent intent = new Intent(service, target.getClass()).setAction(action);
        // The action's hashCode is the request code, so different actions get separate
        // PendingIntents while the same action reuses one whose extras FLAG_UPDATE_CURRENT
        // refreshes.
        return PendingIntent.getService(service, action.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static final void setViewTreeOwner(View view, LifecycleOwner owner) {
        // The owner is kept as a keyed view tag; code that reads it back must use the same integer
        // key.
        view.setTag(2131231287, owner);
    }

    /** Runs the block in the given coroutine and returns its result, or the suspension marker. */
    public static final Object runInScope(ScopeCoroutine coroutine, ScopeCoroutine receiver, Function2 block) {
        try {
            Object result;
            try {
                result = block.invoke(receiver, coroutine);
            } catch (Throwable e) {
                result = new CompletedExceptionally(e, false);
            }
            Object outcome = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (result != outcome) {
                Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
                if (state != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }
                    outcome = JobSupportKt.unboxState(state);
                }
            }
            return outcome;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Ordinals 0 through 5 map to the same codes 0 through 5; any other ordinal throws
     * NoWhenBranchMatchedException.
     */
    public static final int stateToInt(int state) {
        int ordinal = EnumCodes.ordinal(state);
        int code;
        if (ordinal != 0) {
            code = 1;
            if (ordinal != 1) {
                code = 2;
                if (ordinal != 2) {
                    code = 3;
                    if (ordinal != 3) {
                        code = 4;
                        if (ordinal != 4) {
                            code = 5;
                            if (ordinal != 5) {
                                throw new NoWhenBranchMatchedException();
                            }
                        }
                    }
                }
            }
        } else {
            code = 0;
        }
        return code;
    }

    /** The string stored under the key, or null when it is missing, not a string or blank. */
    public static final String optNonBlankString(String key, JSONObject object) {
        Object value = object.opt(key);
        // Only real strings count: {"id": 7} gives null because the value is an Integer, and
        // {"id": "  "} gives null because it is blank.
        String text = value instanceof String ? (String) value : null;
        return text != null && !StringsKt.isBlank(text) ? text : null;
    }

    public static final void throwOnFailure(Object result) {
        try {
            // Any result that is not a Result.Failure returns normally.
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception carried by the failure escape without being
            // wrapped.
            throw rethrow(t);
        }
    }

    public static Notification buildUpdateNotification(Context context, String version) {
        // Request code 7302 differs from the result notification's 7303; both intents target
        // HomeActivity and differ only in extras and flags, which PendingIntent matching ignores,
        // so without it one would replace the other. FLAG_UPDATE_CURRENT refreshes the install
        // extra and SINGLE_TOP reuses a HomeActivity already on top.
        PendingIntent activity = PendingIntent.getActivity(context, 7302,
                new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("net.raldatix.rundellos.extra.INSTALL_UPDATE", true), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "updates");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(context.getString(R.string.update_notification_title));
        builder.setContentText(
                version != null ? context.getString(R.string.update_notification_version, version) : context.getString(R.string.update_notification_text));
        builder.setContentIntent(activity);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return builder.build();
    }

    /** Creates a channel for the capacity; bit 2 of the mask means the overflow mode was not given. */
    public static BufferChannel createChannel(int capacity, OverflowMode overflow, int defaultsMask) {
        OverflowMode suspend = OverflowMode.SUSPEND;
        if ((defaultsMask & 2) != 0) {
            overflow = suspend;
        }
        BufferChannel channel;
        if (capacity != -2) {
            if (capacity != -1) {
                channel = capacity != 0
                        ? capacity != Integer.MAX_VALUE
                                ? overflow == suspend ? new BufferChannel(capacity, null)
                                        : new DroppingBufferChannel(capacity, overflow, null)
                                : new BufferChannel(Integer.MAX_VALUE, null)
                        : overflow == suspend ? new BufferChannel(0, null)
                                : new DroppingBufferChannel(1, overflow, null);
            } else {
                if (overflow != suspend) {
                    throw new IllegalArgumentException(
                            "CONFLATED capacity cannot be used with non-default onBufferOverflow");
                }
                channel = new DroppingBufferChannel(1, OverflowMode.DROP_OLDEST, null);
            }
        } else if (overflow == suspend) {
            channel = new BufferChannel(ChannelDefaults.DEFAULT_CAPACITY, null);
        } else {
            channel = new DroppingBufferChannel(1, overflow, null);
        }
        return channel;
    }

    /**
     * Compares array[offset .. offset+length) element by element with Objects.equals; a size
     * mismatch returns false at once, and length 0 with an empty list returns true.
     */
    public static final boolean rangeEquals(Object[] array, int offset, int length, List other) {
        if (length == other.size()) {
            for (int i = 0; i < length; i++) {
                if (!Objects.equals(array[offset + i], other.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Renders the slice like a collection's toString. An element that is the list itself prints as
     * "(this Collection)" instead of recursing, so [a, self] becomes "[a, (this Collection)]". The
     * builder starts with room for length*3+2 characters.
     */
    public static final String rangeToString(Object[] array, int offset, int length, BuilderBackedList self) {
        StringBuilder builder = new StringBuilder(length * 3 + 2);
        builder.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object item = array[offset + i];
            if (item == self) {
                builder.append("(this Collection)");
            } else {
                builder.append(item);
            }
        }
        return builder.append("]").toString();
    }

    /** Waits for the next expired timeout node; returns the head when idle long enough, or null. */
    public static TimeoutNode awaitTimeout() throws InterruptedException {
        TimeoutNode head = TimeoutNode.head;
        TimeoutNode node = head.next;
        if (node == null) {
            long start = System.nanoTime();
            TimeoutNode.condition.await(TimeoutNode.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            TimeoutNode currentHead = TimeoutNode.head;
            // The head sentinel is returned only when the queue is still empty and the full idle
            // period passed; an early wake-up or a newly added node gives null.
            return currentHead.next == null && System.nanoTime() - start >= TimeoutNode.IDLE_TIMEOUT_NANOS
                    ? TimeoutNode.head : null;
        }
        long now = System.nanoTime();
        long remaining = node.timeoutAt - now;
        if (remaining > 0L) {
            TimeoutNode.condition.await(remaining, TimeUnit.NANOSECONDS);
            return null;
        }
        TimeoutNode currentHead = TimeoutNode.head;
        // The expired node is unlinked from the head and its next cleared, so the returned node no
        // longer references the queue.
        currentHead.next = node.next;
        node.next = null;
        return node;
    }

    /** Reads serialized content-URI triggers (count, then URI and flag pairs); I/O errors are printed and skipped. */
    public static final LinkedHashSet parseContentUriTriggers(byte[] bytes) {
        try {
            LinkedHashSet triggers = new LinkedHashSet<>();
            if (bytes.length == 0) {
                return triggers;
            }
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            Throwable streamFailure = null;
            try {
                try {
                    ObjectInputStream objectStream = new ObjectInputStream(stream);
                    Throwable readFailure = null;
                    try {
                        int count = objectStream.readInt();
                        for (int i = 0; i < count; i++) {
                            Uri uri = Uri.parse(objectStream.readUTF());
                            boolean descendants = objectStream.readBoolean();
                            triggers.add(new ContentUriTrigger(uri, descendants));
                        }
                    } catch (Throwable e) {
                        readFailure = e;
                        throw e;
                    } finally {
                        // The object stream is closed before the byte stream, and each close
                        // failure becomes a suppressed exception whenever a read failure is
                        // already pending.
                        closeFinally(objectStream, readFailure);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                streamFailure = e;
                throw e;
            } finally {
                closeFinally(stream, streamFailure);
            }
            return triggers;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void checkMainThread() {
        // Preconditions.checkState throws IllegalStateException with this message when called off
        // the main thread.
        Preconditions.checkState(isMainThread(), "Not in application's main thread");
    }

    /** Closes the resource; a close failure is added as suppressed when another failure is already pending. */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        // A null closeable is ignored. With no pending cause a close failure propagates, checked
        // or not; with one it is attached as suppressed and swallowed, so the original failure is
        // what the caller sees.
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeFailure) {
                        kotlin.ExceptionsKt.addSuppressed(cause, closeFailure);
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Alarms get high importance but no sound and no vibration; timers get low importance.
     * Creating a channel whose id already exists only updates its name and description.
     */
    public static void createAlarmChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel alarms = new NotificationChannel("alarms", context.getString(R.string.channel_alarms), NotificationManager.IMPORTANCE_HIGH);
        alarms.setDescription(context.getString(R.string.channel_alarms_description));
        alarms.setSound(null, null);
        alarms.enableVibration(false);
        manager.createNotificationChannel(alarms);
        NotificationChannel timers = new NotificationChannel("timers", context.getString(R.string.channel_timers), NotificationManager.IMPORTANCE_LOW);
        timers.setDescription(context.getString(R.string.channel_timers_description));
        manager.createNotificationChannel(timers);
    }

    /**
     * Creates the channels the notification builders here post to ("result", "quiet_result",
     * "updates") plus "listening" and calendar reminders, deletes the "wake" channel, then adds
     * the alarm and timer channels. Calling it again re-creates the same ids, so it can run at
     * every start.
     */
    public static void createNotificationChannels(Context context, String wakePhraseLabel) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel listening = new NotificationChannel("listening", context.getString(R.string.channel_listening), NotificationManager.IMPORTANCE_LOW);
        listening.setDescription(context.getString(R.string.channel_listening_description, wakePhraseLabel));
        manager.createNotificationChannel(listening);
        NotificationChannel result = new NotificationChannel("result", context.getString(R.string.channel_result), NotificationManager.IMPORTANCE_DEFAULT);
        result.setDescription(context.getString(R.string.channel_result_description));
        manager.createNotificationChannel(result);
        NotificationChannel quietResult = new NotificationChannel("quiet_result", context.getString(R.string.channel_quiet_result), NotificationManager.IMPORTANCE_LOW);
        quietResult.setDescription(context.getString(R.string.channel_quiet_result_description));
        manager.createNotificationChannel(quietResult);
        manager.deleteNotificationChannel("wake");
        NotificationChannel updates = new NotificationChannel("updates", context.getString(R.string.channel_updates), NotificationManager.IMPORTANCE_DEFAULT);
        updates.setDescription(context.getString(R.string.channel_updates_description));
        manager.createNotificationChannel(updates);
        context.getSystemService(NotificationManager.class)
                .createNotificationChannel(new NotificationChannel("calendar_reminders", context.getString(R.string.channel_calendar_reminders),
                        NotificationManager.IMPORTANCE_HIGH));
        createAlarmChannels(context);
    }

    /**
     * Pairs with throwOnFailure, which throws the exception stored here.
     */
    public static final Result.Failure createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }

    /**
     * 0 maps to 1 and 1 maps to 2; any other value throws IllegalArgumentException.
     */
    public static final int intToBackoffPolicy(int value) {
        int policy = 1;
        if (value != 0) {
            if (value != 1) {
                throw new IllegalArgumentException(EnumCodes.join("Could not convert ", value, " to BackoffPolicy"));
            }
            policy = 2;
        }
        return policy;
    }

    /**
     * Values 0 through 4 map to 1 through 5. Value 5 maps to 6 only on SDK 30 or later, so 5 on
     * SDK 29 throws, as does any value above 5.
     */
    public static final int intToNetworkType(int value) {
        int type = 1;
        if (value != 0) {
            type = 2;
            if (value != 1) {
                type = 3;
                if (value != 2) {
                    type = 4;
                    if (value != 3) {
                        type = 5;
                        if (value != 4) {
                            if (Build.VERSION.SDK_INT < 30 || value != 5) {
                                throw new IllegalArgumentException(
                                        EnumCodes.join("Could not convert ", value, " to NetworkType"));
                            }
                            return 6;
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * 0 maps to 1 and 1 maps to 2; any other value throws IllegalArgumentException.
     */
    public static final int intToOutOfQuotaPolicy(int value) {
        int policy = 1;
        if (value != 0) {
            if (value != 1) {
                throw new IllegalArgumentException(EnumCodes.join("Could not convert ", value, " to OutOfQuotaPolicy"));
            }
            policy = 2;
        }
        return policy;
    }

    /**
     * Values 0 through 5 map to 1 through 6; any other value throws IllegalArgumentException.
     */
    public static final int intToState(int value) {
        int state = 1;
        if (value != 0) {
            state = 2;
            if (value != 1) {
                state = 3;
                if (value != 2) {
                    state = 4;
                    if (value != 3) {
                        state = 5;
                        if (value != 4) {
                            if (value != 5) {
                                throw new IllegalArgumentException(EnumCodes.join("Could not convert ", value, " to State"));
                            }
                            state = 6;
                        }
                    }
                }
            }
        }
        return state;
    }

    public static boolean isMainThread() {
        // Compares thread identity, so it is true only on the thread that runs the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /** Unplayed episodes from the now-playing entry and the queue, without duplicates; null on bad JSON or no queue. */
    public static final QueueSnapshot parseQueue(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        JSONArray queue = object.optJSONArray("queue");
        if (queue == null) {
            return null;
        }
        ArrayList episodes = new ArrayList<>();
        HashSet seen = new HashSet<>();
        // nowPlaying is added before the queue, so a queue entry with the same show and episode as
        // the playing one is dropped as a duplicate. Non-object queue elements come back null from
        // optJSONObject and are skipped.
        addQueueEntry(seen, episodes, object.optJSONObject("nowPlaying"));
        int length = queue.length();
        for (int i = 0; i < length; i++) {
            addQueueEntry(seen, episodes, queue.optJSONObject(i));
        }
        return new QueueSnapshot(episodes);
    }

    public static final void addQueueEntry(HashSet seen, ArrayList episodes, JSONObject entry) {
        // Only a Boolean true counts as played; a string "true" or a missing key leaves the entry
        // eligible.
        if (entry != null && !Objects.equals(entry.opt("played"), Boolean.TRUE)) {
            String showId = optNonBlankString("showId", entry);
            if (showId == null) {
                return;
            }
            String episodeGuid = optNonBlankString("episodeGuid", entry);
            if (episodeGuid == null) {
                return;
            }
            String audioPath = optNonBlankString("audioPath", entry);
            if (audioPath == null) {
                return;
            }
            // The dedup key is (showId, episodeGuid) and leaves out audioPath, so when two entries
            // share a key the first one's path is kept.
            if (seen.add(TuplesKt.to(showId, episodeGuid))) {
                episodes.add(new QueueEpisode(showId, episodeGuid, audioPath));
            }
        }
    }

    /**
     * The type parameter is erased, so the cast never fails and any Throwable, checked ones
     * included, is thrown unwrapped. The RuntimeException return type lets callers write throw
     * rethrow(t) to satisfy flow analysis; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
