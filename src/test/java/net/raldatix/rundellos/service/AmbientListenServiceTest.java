/*
 * Drives AmbientListenService through the same intents the app and its notification actions send,
 * delivering each one to onStartCommand by hand. It checks the state persisted in the
 * "example_wake_listening" preferences, the foreground and reply notifications, spoken text, and
 * the requests BackendStub records. Audio comes from a source provider whose output is switched
 * between tone and silence by toneFor. Much of the service's work completes off the main thread,
 * so tests poll with waitFor, which idles the main looper on each pass. tearDown destroys the
 * service only if it is still the live instance, and removes the audio source.
 */
package net.raldatix.rundellos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;

import alarms.AlarmRegistry;
import api.DeviceCredentials;
import ambient.wake.AppForegroundTracker;
import app.readaloud.TtsSessionHolder;
import handoff.HomeHandoff;
import norlelia.PreferenceStore;
import server.BackendStub;
import testing.Harness;
import net.raldatix.rundellos.ui.lock.LockScreenViewActivity;
import util.AndroidCompat;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The listening service as the system runs it: started by the app's intents, fed audio through
 * AudioRecord's shadow (a 440 Hz tone at about -13 dBFS stands for speech, zeros for quiet), talking
 * to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbientListenServiceTest {
    /**
     * Action names are appended to this prefix, for example ACTION + "PAUSE_LISTENING".
     */
    private static final String ACTION = "net.raldatix.rundellos.action.";

    private Application app;
    private BackendStub backend;
    private ServiceController<AmbientListenService> controller;
    /**
     * The AudioRecord that last read. A different one resets position, so each newly opened
     * microphone counts from sample 0.
     */
    private AudioRecord microphone;
    /** Samples read from the open microphone; it plays the tone below toneEnd. */
    private long position;
    /**
     * Sample index, in the current microphone's count, at which the tone stops; it is written only
     * by toneFor.
     */
    private long toneEnd;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        Harness.resetWorkManager();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        new PreferenceStore(app, 3).saveCredential(new DeviceCredentials(backend.baseUrl(), backend.issueToken()));
        // These static fields outlive a single test, so they are reset here to keep one test's
        // session or sink from reaching the next.
        TtsSessionHolder.session = null;
        HomeHandoff.resumedSink = null;
        // Activities that earlier tests started and never stopped would send the command to the home screen's microphone.
        AppForegroundTracker.startedCount = 0;
        // Reads lock the test object, as toneFor does, so a change to toneEnd never lands in the
        // middle of a buffer. Each read fills the whole requested size, so the service never sees
        // a short read.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                synchronized (AmbientListenServiceTest.this) {
                    if (record != microphone) {
                        microphone = record;
                        position = 0;
                    }
                    for (int i = 0; i < size; i++, position++) {
                        // Sample n is 10000·sin(2π·440·n/16000), a 440 Hz tone at a 16 kHz rate;
                        // sample 0 is 0.
                        data[offset + i] = position < toneEnd ? (short) (10000 * Math.sin(2 * Math.PI * 440 * position / 16000)) : 0;
                    }
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // Skipped when AmbientListenService.instance no longer refers to this controller's
        // service.
        if (controller != null && AmbientListenService.instance == controller.get()) {
            controller.destroy();
        }
        // Removed so that the next test cannot read through this test's provider.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Asserts that enabling listening started AmbientListenService, then creates it with that same
     * intent and delivers start id 1. The controller is kept so tearDown can destroy the service.
     */
    private AmbientListenService startListening() {
        AndroidCompat.enableWakeListening(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AmbientListenService.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildService(AmbientListenService.class, started).create().startCommand(0, 1);
        return controller.get();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("example_wake_listening", Context.MODE_PRIVATE);
    }

    /**
     * Each pass idles the main looper and then tests the condition, sleeping 20 ms between passes
     * so background threads can progress. The deadline is checked only after the condition, so a
     * condition that becomes true at the deadline still passes.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20L);
        }
    }

    private static String actionOf(Notification.Action action) {
        // The action of the intent saved inside the notification action's PendingIntent.
        return shadowOf(action.actionIntent).getSavedIntent().getAction();
    }

    /**
     * The duration is converted at 16 samples per ms and measured from the current position. For
     * example, toneFor(1200) at position 8,000 gives toneEnd = 8,000 + 19,200 = 27,200.
     */
    private synchronized void toneFor(long millis) {
        toneEnd = position + millis * 16;
    }

    @Test
    public void enablingListeningStartsTheForegroundMicrophone() {
        AmbientListenService service = startListening();

        assertTrue(service.audioSource.running);
        assertEquals("LISTENING", prefs().getString("state", null));
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // 128 is Android's FOREGROUND_SERVICE_TYPE_MICROPHONE.
        assertEquals(128, service.getForegroundServiceType());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("listening", shown.getChannelId());
        assertEquals(2, shown.actions.length);
        assertEquals(ACTION + "PAUSE_LISTENING", actionOf(shown.actions[0]));
        assertEquals(ACTION + "STOP_LISTENING", actionOf(shown.actions[1]));
    }

    @Test
    public void notificationActionsPauseResumeAndStop() {
        AmbientListenService service = startListening();
        Notification shown = shadowOf(service).getLastForegroundNotification();

        // Delivering the action's saved intent stands in for a tap on it. Start ids rise 2, 3, 4
        // through the test.
        service.onStartCommand(shadowOf(shown.actions[0].actionIntent).getSavedIntent(), 0, 2);
        assertFalse(service.audioSource.running);
        assertEquals("PAUSED", prefs().getString("state", null));
        Notification paused = shadowOf(service).getLastForegroundNotification();
        // The paused notification has three actions; only the first and third are checked.
        assertEquals(3, paused.actions.length);
        assertEquals(ACTION + "RESUME_LISTENING", actionOf(paused.actions[0]));
        assertEquals(ACTION + "MANUAL_TRIGGER", actionOf(paused.actions[2]));

        service.onStartCommand(shadowOf(paused.actions[0].actionIntent).getSavedIntent(), 0, 3);
        assertTrue(service.audioSource.running);
        assertEquals("LISTENING", prefs().getString("state", null));

        Notification resumed = shadowOf(service).getLastForegroundNotification();
        // In the listening notification the second action is stop, as in the first test. It clears
        // "enabled" and the service stops itself.
        service.onStartCommand(shadowOf(resumed.actions[1].actionIntent).getSavedIntent(), 0, 4);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(prefs().getBoolean("enabled", true));
    }

    @Test
    public void ringingAlarmPausesTheMicrophoneUntilItStops() {
        AmbientListenService service = startListening();

        // The state is asserted right after ring and stop with no waitFor, so pausing and resuming
        // must happen within those calls.
        AlarmRegistry.ring("wake-up");
        assertFalse(service.audioSource.running);
        assertEquals("PAUSED", prefs().getString("state", null));

        AlarmRegistry.stop("wake-up");
        assertTrue(service.audioSource.running);
        assertEquals("LISTENING", prefs().getString("state", null));
    }

    @Test
    public void wakeWordCommandIsTranscribedAnsweredAndReadAloud() throws Exception {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        backend.queueReply("what's the weather", new JSONObject()
                .put("kind", "completed").put("text", "Sunny and warm.").put("url", "https://localhost:8443/weather"));
        // A baseline, so only audio uploaded during this test is counted.
        int heard = backend.receivedAudio().size();
        // About 2 s of tone wakes the detector; the rest is the command, then quiet ends it.
        toneFor(3300L);
        AmbientListenService service = startListening();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        waitFor("the reply notification", () -> shadowOf(notifications).getNotification(2) != null);
        assertEquals(heard + 1, backend.receivedAudio().size());
        // Exactly one upload was made, and it is larger than 16,000 bytes.
        assertTrue(backend.receivedAudio().get(heard).length > 16000);
        Notification reply = shadowOf(notifications).getNotification(2);
        assertEquals(2, reply.actions.length);
        assertEquals(Intent.ACTION_VIEW, shadowOf(reply.actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals(ACTION + "FALSE_TRIGGER", actionOf(reply.actions[1]));
        // The engine reports ready (Robolectric's never does), and the waiting reply is spoken.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sunny and warm.", shadowOf(tts).getLastSpokenText());
        // Once the reply has been spoken, the wake is cleared and the microphone is running again.
        assertNull(service.activeWake);
        assertTrue(service.audioSource.running);
        assertEquals("LISTENING", prefs().getString("state", null));

        // The false-trigger action cancels reply notification 2 and increments "falseTriggers" in
        // the state read through PreferenceStore(app, 0).
        service.onStartCommand(shadowOf(reply.actions[1].actionIntent).getSavedIntent(), 0, 2);
        assertNull(shadowOf(notifications).getNotification(2));
        assertEquals(1, new PreferenceStore(app, 0).readState().optInt("falseTriggers"));
    }

    @Test
    public void manualTriggerOpensTheAnswersViewOrTheLockView() throws Exception {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        ShadowSettings.setCanDrawOverlays(true);
        AmbientListenService service = startListening();
        JSONObject view = new JSONObject().put("path", "shopping").put("name", "Shopping")
                .put("url", "https://localhost:8443/?view=shopping");
        // One service handles both passes, unlocked and then locked, and a reply is queued on each
        // pass.
        for (boolean locked : new boolean[] {false, true}) {
            shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(locked);
            backend.queueReply("show my shopping list", new JSONObject()
                    .put("kind", "completed").put("text", "Here it is.").put("lockView", view));
            toneFor(1200L);
            // Sends a new start intent, delivered by hand with start id 2 on each pass; the tone
            // is set just before it.
            AndroidCompat.startWakeListening(app, true, null);
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);

            waitFor("the answer's view", () -> shadowOf(app).peekNextStartedActivity() != null);
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Locked, the lock view gets the full URL and the view name. Unlocked, HomeActivity
            // gets only the path and query, "/?view=shopping".
            if (locked) {
                assertEquals(LockScreenViewActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("https://localhost:8443/?view=shopping", opened.getStringExtra("net.raldatix.rundellos.extra.LOCK_URL"));
                assertEquals("Shopping", opened.getStringExtra("net.raldatix.rundellos.extra.LOCK_VIEW"));
            } else {
                assertEquals(net.raldatix.rundellos.ui.home.HomeActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("/?view=shopping", opened.getStringExtra("net.raldatix.rundellos.extra.REMINDER_URL"));
            }
            // Waits until the wake has finished, so the second pass starts from a listening
            // service.
            waitFor("listening again", () -> service.activeWake == null && service.audioSource.running);
        }
    }

    @Test
    public void failedCommandOffersRetryWhichResendsItsText() throws Exception {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // Two replies are queued for the same transcript: the first answer fails and the retry
        // receives the second.
        backend.queueReply("turn on the lights", new JSONObject().put("kind", "failed").put("text", "The lights did not answer."));
        backend.queueReply("turn on the lights", new JSONObject().put("kind", "completed").put("text", "Lights on."));
        AmbientListenService service = startListening();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        toneFor(1200L);
        AndroidCompat.startWakeListening(app, true, null);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);

        waitFor("the failure notification", () -> shadowOf(notifications).getNotification(2) != null);
        Notification failure = shadowOf(notifications).getNotification(2);
        assertEquals(1, failure.actions.length);
        assertEquals(ACTION + "RETRY_COMMAND", actionOf(failure.actions[0]));
        // A failed answer is not spoken: no TextToSpeech instance has been created.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // The retry action cancels the failure notification and resends the command as text to
        // POST /api/voice-command/text. retryCommand is cleared once the answer is spoken.
        service.onStartCommand(shadowOf(failure.actions[0].actionIntent).getSavedIntent(), 0, 3);
        assertNull(shadowOf(notifications).getNotification(2));
        waitFor("the retried answer", () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        assertTrue(backend.requests().contains("POST /api/voice-command/text"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lights on.", shadowOf(tts).getLastSpokenText());
        assertNull(service.retryCommand);
        assertTrue(service.audioSource.running);
    }

    @Test
    public void twoEngineFailuresInARowTurnListeningOff() throws Exception {
        AmbientListenService service = startListening();
        // A closed interpreter throws on its next run, as a failed native engine does.
        service.wakeEngine.runner.melModel.close();

        // After the first failure the state is ERROR and the counter is 1. Listening stays
        // enabled, but the microphone is stopped.
        waitFor("the first failure", () -> "ERROR".equals(prefs().getString("state", null)));
        assertEquals(1, prefs().getInt("consecutive_start_failures", 0));
        assertTrue(prefs().getBoolean("enabled", false));
        assertFalse(service.audioSource.running);

        // The retry 3 s later restarts the microphone, and the engine fails again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000L));
        // The second consecutive failure sets the counter to 2, clears "enabled", records a
        // disabled_reason, and the service stops itself.
        waitFor("the second failure", () -> shadowOf(service).isStoppedBySelf());
        assertEquals(2, prefs().getInt("consecutive_start_failures", 0));
        assertFalse(prefs().getBoolean("enabled", true));
        assertTrue(prefs().getString("disabled_reason", "").startsWith("Listening was turned off"));
    }

    @Test
    public void serverWakeTuningIsAppliedAndAnInvalidOneIgnored() throws Exception {
        try {
            // The override is applied to the running engine: the threshold becomes 0.7 and the
            // detection gate's requiredHops follows minConsecutiveHops.
            backend.setWakeTuning(new JSONObject().put("detectionThreshold", 0.7).put("minConsecutiveHops", 4)
                    .put("inputAgcMaxGainDb", 6.0));
            AmbientListenService service = startListening();
            SharedPreferences cache = app.getSharedPreferences("wake_tuning", Context.MODE_PRIVATE);
            waitFor("the tuning", () -> cache.contains("override_json"));
            assertEquals(0.7f, service.wakeEngine.tuning.detectionThreshold, 0.0001f);
            assertEquals(4, service.wakeEngine.detectionGate.requiredHops);
            String kept = cache.getString("override_json", null);

            // A stale cache refetches on the next start; an override out of range changes nothing.
            backend.setWakeTuning(new JSONObject().put("detectionThreshold", 2.0).put("minConsecutiveHops", 4)
                    .put("inputAgcMaxGainDb", 6.0));
            // Zeroing fetched_at_ms marks the cache stale. Pausing and then resuming restarts
            // listening, which triggers a new fetch; the request count taken just before detects
            // it.
            cache.edit().putLong("fetched_at_ms", 0L).commit();
            int fetches = countTuningRequests();
            service.onStartCommand(new Intent(ACTION + "PAUSE_LISTENING"), 0, 2);
            service.onStartCommand(new Intent(ACTION + "RESUME_LISTENING"), 0, 3);
            waitFor("the second fetch", () -> countTuningRequests() > fetches);
            // The request is recorded before its response is handled, so the test sleeps and idles
            // again before checking. The out-of-range 2.0 changes neither the cached JSON, the
            // fetch time, nor the live threshold.
            Thread.sleep(300L);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(kept, cache.getString("override_json", null));
            assertEquals(0L, cache.getLong("fetched_at_ms", -1L));
            assertEquals(0.7f, service.wakeEngine.tuning.detectionThreshold, 0.0001f);
        } finally {
            // Runs whether or not the test passed, so later tests do not receive this test's
            // tuning.
            backend.setWakeTuning(new JSONObject().put("detectionThreshold", 0.5).put("minConsecutiveHops", 3)
                    .put("inputAgcMaxGainDb", 12.0));
        }
    }

    /**
     * Counts exact matches of the tuning request line; a rise over an earlier count shows that a
     * new fetch happened.
     */
    private int countTuningRequests() {
        int count = 0;
        for (String request : backend.requests()) {
            if (request.equals("GET /api/android/wake-tuning")) {
                count++;
            }
        }
        return count;
    }
}
