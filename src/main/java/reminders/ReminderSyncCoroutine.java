/*
 * Runs one reminder sync for ReminderSyncWorker as a suspend lambda and returns a WorkManager
 * result. Without stored credentials it cancels every alarm and stops. With reminders disabled it
 * cancels alarms, retries a pending unregister and reports "off". When reminders are enabled it
 * acknowledges pending delivered ids in chunks, fetches the feed, registers the device if the feed
 * says it is not registered, schedules alarms under ReminderStore.LOCK and reports the count, the
 * soonest time and the mode. Only a network failure recorded in the final SyncOutcome yields
 * retry.
 */
package reminders;

import alarms.ReminderAlarms;
import util.TextWatcherHelper;

import api.ApiClient;
import api.ApiHttpError;
import api.ApiNetworkFailure;
import api.ApiResult;
import api.ApiSuccess;
import api.DeviceCredentials;
import api.ServerList;

import app.collections.ChunkWindowStep;
import kotlin.collections.CollectionsKt;
import java.util.Collections;

import app.home.status.StatusHelpers;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import kotlin.coroutines.Continuation;

import norlelia.PreferenceStore;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function2;

import util.HexFormatter;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import net.raldatix.rundellos.reminders.ReminderSyncWorker;

import androidx.core.app.NotificationManagerCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import kotlinx.coroutines.CoroutineScope;

import server.ServerRegistry;

import sequences.ChunkSequenceIterator;

import kotlin.Unit;

import androidx.work.ListenableWorker;

/**
 * One sync cycle: acknowledge delivered reminders, fetch the feed, re-schedule the alarms and
 * report the state back. Returns {@link ListenableWorker.Result#retry()} after a network failure so WorkManager tries
 * again; everything else, including missing device credentials, returns success.
 */
public final class ReminderSyncCoroutine extends SuspendLambda
        implements Function2<Object, Object, Object> {
        public Object result;
        public final ReminderSyncWorker worker;

            public ReminderSyncCoroutine(ReminderSyncWorker worker, Continuation completion) {
                super(2, completion);
                this.worker = worker;
            }

            @Override
            public final Object invoke(Object scope, Object completion) {
                // Each invocation builds a fresh coroutine bound to the same worker and starts its
                // body with Unit.
                return ((ReminderSyncCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Continuation create(Object scope, Continuation completion) {
                ReminderSyncCoroutine reminderSyncCoroutine = new ReminderSyncCoroutine(worker, completion);
                // The scope is kept in result and read back as a CoroutineScope when the body starts.
                reminderSyncCoroutine.result = scope;
                return reminderSyncCoroutine;
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                try {
                StatusHelpers.throwOnFailure(obj);
                CoroutineScope scope = (CoroutineScope) this.result;
                Context applicationContext = worker.getApplicationContext();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // A null credential leads to the early exit below, before any network call.
                DeviceCredentials credentials = new PreferenceStore(applicationContext, 3).loadCredential();
                TextWatcherHelper session;
                if (credentials == null) {
                    session = null;
                } else {
                    String versionName = applicationContext.getPackageManager()
                            .getPackageInfo(applicationContext.getPackageName(), 0).versionName;
                    // A missing versionName is sent as "unknown"; the checked
                    // NameNotFoundException from getPackageInfo is passed on by the catch at the
                    // end.
                    String version = versionName == null ? "unknown" : versionName;
                    ServerList servers = ServerRegistry.INSTANCE.serverListFor(applicationContext);
                    String baseUrl = credentials.baseUrl;
                    ApiClient apiClient = new ApiClient(baseUrl, version, servers);
                    session = new TextWatcherHelper(apiClient, 5, credentials);
                }
                if (session == null) {
                    // Without credentials no alarm is left set, and the run counts as success so
                    // WorkManager does not retry it.
                    new ReminderAlarms(applicationContext).cancelAll();
                    return ListenableWorker.Result.success();
                }
                ReminderAlarms alarms = new ReminderAlarms(applicationContext);
                ReminderStore store = new ReminderStore(applicationContext);
                // Reads the "enabled" flag straight from the store's preferences; a missing key
                // means disabled.
                boolean enabled = store.prefs.getBoolean("enabled", false);
                SyncOutcome outcome = null;
                if (!enabled) {
                    alarms.cancelAll();
                    boolean networkFailure = false;
                    // The unregister flag is cleared only on success; an HTTP error keeps it so
                    // the next run tries again, and a network failure also requests a retry.
                    if (store.prefs.getBoolean("pendingUnregister", false)) {
                        ApiResult unregister = ((ApiClient) session.client).postAction(
                                (DeviceCredentials) session.credentials, "unregister", new JSONObject());
                        if (unregister instanceof ApiSuccess) {
                            store.prefs.edit().putBoolean("pendingUnregister", false).commit();
                        } else if (unregister instanceof ApiNetworkFailure) {
                            networkFailure = true;
                        } else if (!(unregister instanceof ApiHttpError)) {
                            throw new NoWhenBranchMatchedException();
                        }
                    }
                    // The result of this status report is not checked, so a failed report does not
                    // turn this branch into a retry.
                    session.reportStatus(0, null, "off");
                    // ok is false only after a network failure; an HTTP error on unregister still
                    // counts as ok.
                    outcome = new SyncOutcome(!networkFailure, networkFailure, 0, null, "off");
                } else {
                    List pending = CollectionsKt.toList(store.getPendingDelivered());
                    // Acknowledge the pending ids in chunks of at most 100.
                    ArrayList chunks;
                    // Index-based chunking when the list allows fast get; example: 250 ids give
                    // capacity 2 + 1 = 3 and chunks starting at 0, 100 and 200 with sizes 100, 100
                    // and 50.
                    if (pending instanceof RandomAccess) {
                        int size = pending.size();
                        int fullChunks = size / 100;
                        int partialChunk = size % 100 == 0 ? 0 : 1;
                        chunks = new ArrayList<>(fullChunks + partialChunk);
                        // start >= 0 ends the loop if adding 100 overflows past Integer.MAX_VALUE.
                        for (int start = 0; start >= 0 && start < size; start += 100) {
                            int count = size - start;
                            if (100 <= count) {
                                count = 100;
                            }
                            ArrayList chunk = new ArrayList<>(count);
                            for (int offset = 0; offset < count; offset++) {
                                chunk.add(pending.get(offset + start));
                            }
                            chunks.add(chunk);
                        }
                    } else {
                        // Lists without fast indexed access are chunked through an iterator-driven
                        // sequence instead; an empty list yields no chunks.
                        chunks = new ArrayList<>();
                        Iterator iterator = pending.iterator();
                        Iterator windows;
                        if (!iterator.hasNext()) {
                            windows = Collections.emptyIterator();
                        } else {
                            ChunkSequenceIterator sequence = new ChunkSequenceIterator();
                            ChunkWindowStep step = new ChunkWindowStep(iterator, sequence);
                            step.receiver = sequence;
                            sequence.nextStep = step;
                            windows = sequence;
                        }
                        while (windows.hasNext()) {
                            chunks.add((List) windows.next());
                        }
                    }
                    boolean networkFailure = false;
                    // Chunks go out in order. Success or a non-auth HTTP error removes that
                    // chunk's ids from the pending set. An auth failure or a network failure stops
                    // the loop and leaves the remaining ids pending for a later run.
                    for (Object chunk : chunks) {
                        List ids = (List) chunk;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ids, "ids");
                        ApiClient client = (ApiClient) session.client;
                        DeviceCredentials creds = (DeviceCredentials) session.credentials;
                        JSONObject body = new JSONObject().put("ids", new JSONArray(ids));
                        ApiResult r = client.postAction(creds, "delivered", body);
                        if (r instanceof ApiSuccess) {
                            store.removePendingDelivered(ids);
                        } else if (r instanceof ApiHttpError) {
                            if (!((ApiHttpError) r).isAuthFailure()) {
                                store.removePendingDelivered(ids);
                            } else {
                                // An auth failure stops acknowledging without flagging a retry;
                                // the feed request below still runs.
                                break;
                            }
                        } else if (r instanceof ApiNetworkFailure) {
                            networkFailure = true;
                            break;
                        } else {
                            throw new NoWhenBranchMatchedException();
                        }
                    }
                    ApiClient client = (ApiClient) session.client;
                    DeviceCredentials creds = (DeviceCredentials) session.credentials;
                    Request.Builder request = new Request.Builder();
                    // Builds the feed GET directly: the stored base URL plus the reminders path,
                    // the credential's authorization header and the app version header.
                    request.url(creds.baseUrl + "/api/android/reminders");
                    request.header("Authorization", creds.authorizationHeader());
                    request.header("X-Agent-Kit-App-Version", client.appVersion);
                    request.get();
                    ApiResult feedResult = client.execute(request.build(), new HexFormatter(19));
                    if (feedResult instanceof ApiSuccess) {
                        ReminderFeed feed;
                        try {
                            feed = ReminderFeedParser.parseFeed((String) ((ApiSuccess) feedResult).body);
                        } catch (JSONException unused) {
                            feed = null;
                            outcome = new SyncOutcome(false, false, 0, null, "");
                        }
                        if (outcome == null) {
                            // Only a network failure from register matters here; any other result
                            // goes on to scheduling.
                            if (!feed.registered && ((ApiClient) session.client).postAction(
                                    (DeviceCredentials) session.credentials, "register",
                                    new JSONObject()) instanceof ApiNetworkFailure) {
                                networkFailure = true;
                            }
                            ArrayList arrayList = feed.items;
                            ScheduleResult scheduleResult;
                            // Scheduling holds the same lock as removePendingDelivered, so it does
                            // not interleave with other updates of the stored reminder state.
                            synchronized (ReminderStore.LOCK) {
                                // Exact alarms count as allowed below API 31, where no special
                                // grant exists; from API 31 the AlarmManager is asked.
                                boolean exactAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                                        || ((AlarmManager) alarms.alarmManager).canScheduleExactAlarms();
                                scheduleResult = alarms.schedule(arrayList, exactAllowed);
                            }
                            Context context = worker.getApplicationContext();
                            // Blocked notifications take precedence; example: alarms scheduled
                            // exactly while notifications are off report "notifications-blocked".
                            String str = !NotificationManagerCompat.from(context).areNotificationsEnabled()
                                    ? "notifications-blocked" : scheduleResult.exact ? "exact" : "inexact";
                            // A failed status report still turns the run into a retry, even though
                            // the alarms stay scheduled.
                            if (session.reportStatus(scheduleResult.scheduled, scheduleResult.nextAtMillis,
                                    str) instanceof ApiNetworkFailure) {
                                networkFailure = true;
                            }

                            // networkFailure here also carries a failure from the acknowledgement
                            // loop or the register call.
                            outcome = new SyncOutcome(true, networkFailure, scheduleResult.scheduled,
                                    scheduleResult.nextAtMillis, str);
                        }
                    } else if (feedResult instanceof ApiNetworkFailure) {
                        // A network failure fetching the feed leaves alarms untouched and requests
                        // a retry.
                        outcome = new SyncOutcome(false, true, 0, null, "");
                    } else {
                        if (!(feedResult instanceof ApiHttpError)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        // On an auth failure every alarm is cancelled; other HTTP errors leave
                        // alarms in place, and neither case retries.
                        if (((ApiHttpError) feedResult).isAuthFailure()) {
                            alarms.cancelAll();
                        }
                        outcome = new SyncOutcome(false, false, 0, null, "");
                    }
                }
                // Every branch above assigns outcome before this point, so it is not null here.
                if (outcome.networkFailure) {
                    return ListenableWorker.Result.retry();
                }
                return ListenableWorker.Result.success();
                } catch (Throwable thrown) {
                    // Any throwable, including checked ones from getPackageInfo or JSON building,
                    // is rethrown unchanged to the caller.
                    throw sneakyThrow(thrown);
                }
            }

            /** Rethrows a checked exception without declaring it. */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
