/*
 * Keeps a foreground microphone service that feeds audio frames to a wake detector and, after a
 * detection or a manual trigger, captures a spoken command and runs one voice session.
 * Capture-thread callbacks (onAudioEvent) and main-thread code share the phase, capture buffers
 * and silence counters under stateLock, and capture-thread results reach the main thread only
 * through posts to the main-looper handler. A session starts in startSession, which picks a route
 * (overlay, home microphone handoff or screen-off capture). dispatchOutcome then hands the
 * controller's state to finishSession, which presents it, records diagnostics, may speak a
 * shortened reply and re-arms listening. onCreate must run before onStartCommand, because it
 * builds the stores, detector, capture objects and audio source that every later method uses.
 */
package net.raldatix.rundellos.service;

import alarms.AlarmRegistry;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.bridge.BridgeSession;
import app.bridge.ServerOrigin;

import capture.AudioFailure;
import capture.AudioFrame;
import capture.AudioSource;
import capture.AudioSourceEvent;
import capture.CaptureVerdict;
import capture.CommandCapture;
import capture.InterruptionGuard;
import capture.LegacyPhoneListener;
import capture.RecordingCallbackListener;
import capture.TelephonyCallbackListener;

import handoff.HomeHandoff;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import keepalive.KeepAlive;

import app.launch.DeepLinkOpener;
import app.launch.UriSanitizer;

import outcome.SpeechAcceptedAction;
import listen.HandoffWatcher;

import net.raldatix.rundellos.R;
import net.raldatix.rundellos.ui.home.HomeActivity;
import net.raldatix.rundellos.ui.lock.LockScreenViewActivity;
import net.raldatix.rundellos.ui.setup.SetupActivity;
import net.raldatix.rundellos.update.UpdateJobService;

import org.json.JSONException;
import org.json.JSONObject;

import outcome.CompletedOutcome;
import outcome.FailedOutcome;
import outcome.FailureKind;
import outcome.HandedToMic;
import outcome.HomeIntents;
import outcome.ListenAction;
import outcome.NeedsAttentionOutcome;
import outcome.Outcome;
import outcome.ReplyAction;
import outcome.ResetAction;
import outcome.RetryAction;
import outcome.RetryCommand;
import app.media.SetupAction;
import outcome.StartRecordingAction;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

import app.readaloud.MarkdownStripper;
import app.readaloud.ReadAloudPrefs;
import app.readaloud.UtteranceTracker;
import app.readaloud.TtsSessionHolder;

import server.OpenAppRequest;
import api.ApiHttpError;
import api.ApiNetworkFailure;
import api.ApiResult;
import api.ApiSuccess;
import api.DeviceCredentials;
import server.ServerRegistry;

import session.ListenController;
import util.SessionEngine;

import settings.WakeModelSettings;

import androidx.core.content.ContextCompat;
import app.wake.WakeTunings;
import app.readaloud.SpeechTrim;

import wake.WakeStatusReport;

import norlelia.PreferenceStore;
import norlelia.TurnResultRecorder;

import app.home.status.CloseTask;
import app.home.status.DispatchRunnable;
import app.home.status.StatusHelpers;

import kotlinx.coroutines.flow.MutableStateFlow;

import ambient.wake.AppForegroundTracker;
import wake.AttentionReply;
import wake.CallbackTask;
import wake.CapturePostTask;
import wake.CaptureResult;
import wake.CompletedReply;
import wake.ListenStatus;
import ambient.wake.FailureResult;
import wake.ListenPhase;
import wake.NoDestination;
import wake.NoResult;
import ambient.wake.OpenAppAction;
import wake.RetryCommandCall;
import wake.OverlayTask;
import wake.RetryingEvent;
import wake.ServiceTask;
import ambient.wake.ShowLockViewAction;
import wake.StartingEvent;
import wake.StatusEvent;
import wake.StopEvent;
import ambient.wake.TuningRefresher;
import ambient.wake.UnlockPromptAction;
import wake.WakeListener;
import wake.WakeRoute;
import ambient.wake.WakeSession;

import app.wake.WakeFrameRunner;
import app.wake.DetectionGate;
import app.wake.WakeDetector;
import app.wake.WakeModelConfig;
import app.wake.WakeModelLoader;
import app.wake.WakeTuning;

/** The always-on wake-word listening service: runs the wake engine on the microphone feed,
 *  captures the spoken command and presents the outcome of each voice session. */
public final class AmbientListenService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so a non-null value means a created service
     * exists; volatile so other threads see the change.
     */
    public static volatile AmbientListenService instance;
    /**
     * Mirrors the lifetime of the service: true from onCreate until onDestroy.
     */
    public static volatile boolean running;
    /**
     * Shared status stream: it starts at StopEvent, becomes StartingEvent or RetryingEvent when a
     * session begins, a StatusEvent when finishSession ends it, and StopEvent again in onDestroy.
     */
    public static final MutableStateFlow stateBus;
    public AudioSource audioSource;
    public WakeDetector wakeEngine;
    public ListenController controller;
    public CommandCapture commandCapture;
    public InterruptionGuard interruptionGuard;
    public PreferenceStore diagnostics;
    public PreferenceStore prefs;
    /**
     * When non-null, canListen is false. pause, fail, a ringing alarm and a revoked microphone
     * permission set it; the text also becomes the title of the ongoing notification.
     */
    public volatile String pauseReason;
    /**
     * Read by applyAlarmState; while it is true the service pauses with the alarm message as its
     * reason.
     */
    public volatile boolean alarmRinging;
    /**
     * Marks a pauseReason that came from fail, so FOREGROUND_RESTART clears only an error pause
     * and leaves alarm and user pauses in place.
     */
    public volatile boolean errorPaused;
    /**
     * User pause from the notification toggle; set only through setPaused and checked by canListen
     * and buildNotification.
     */
    public volatile boolean paused;
    /**
     * Set when the wake engine fails to start in startListening and cleared on the next successful
     * start. While set, canListen is false and the notification drops the pause toggle.
     */
    public volatile boolean modelUnavailable;
    /** Recording is suspended while a spoken answer plays. */
    public volatile boolean suspended;
    /**
     * Set when a wake, manual trigger or retry begins and cleared in finishSession. MANUAL_TRIGGER
     * and RETRY_COMMAND return early while it is set, so only one session runs at a time.
     */
    public volatile boolean triggerPending;
    /**
     * Holds the retry of the last failed command that offered one; RETRY_COMMAND takes it once and
     * clears it.
     */
    public RetryCommand retryCommand;
    /**
     * Guards the one-time registration of call-state and recording callbacks in onStartCommand;
     * onDestroy unregisters them and resets it.
     */
    public boolean callGuardInstalled;
    /**
     * Milliseconds of consecutive all-zero audio, counted on the capture thread and reset by any
     * non-zero sample, a detection or resetCapture.
     */
    public int silenceMs;
    /**
     * True once silenceMs has reached five seconds; only the transitions (false to true, true to
     * false) post a report, so a long silence is reported once.
     */
    public volatile boolean silentNotified;
    /**
     * The session in progress, or null between sessions. handleOverlayText compares it by
     * identity, so only the current session object is accepted.
     */
    public WakeSession activeWake;
    /**
     * Text shown in curly quotes on result notifications; RETRY_COMMAND sets it to the retried
     * command and new wakes clear it.
     */
    public String quotedPhrase;
    /**
     * When non-null, replaces every other title in buildNotification; finishSession clears it.
     */
    public String statusOverride;
    /**
     * These four fields hold handler callbacks that belong to the current session; finishSession
     * removes each one from the handler so none fires after the session has ended.
     */
    public Runnable handoffWatcher;
    public ServiceTask micTapTimeout;
    public KeepAlive keepAlive;
    public OverlayTask overlayLaunch;
    public OverlayTask overlayFallback;
    public Integer cachedValue;
    /**
     * Set once, at the first successful startListening, and never reset while the service lives.
     */
    public long firstListenMs;
    public PreferenceStore wakeOutcomeStore;
    /**
     * Counts listening frames since the last start; after 125 the healthy-start task is posted
     * once. If frames are 1280 samples at 16 kHz, 125 frames is 10 seconds.
     */
    public int listeningFrames;
    public volatile boolean healthyStartReported;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final Handler handler;
    public final WakeListener alarmListener;
    public final Object stateLock;
    public volatile ListenPhase phase;
    /**
     * Wake and failure timestamps; the constructor's empty value is replaced in onCreate by the
     * ledger restored from wakeOutcomeStore.
     */
    public SessionEngine wakeHistory;
    public final ServiceTask silenceCheckTask;

    static {
        stateBus = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(StopEvent.INSTANCE);
    }

    public AmbientListenService() {
        // Main-thread scope with a SupervisorJob, so one failed coroutine (tuning refresh, retry
        // call, status report) does not cancel the others; onDestroy cancels the whole scope.
        scope = CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getMain().plus(kotlinx.coroutines.SupervisorKt.SupervisorJob(null)));
        handler = new Handler(Looper.getMainLooper());
        alarmListener = new WakeListener(this, 1);
        stateLock = new Object();
        // The initial phase lets the first capture-thread frames go to wake detection even before
        // resetCapture runs.
        phase = ListenPhase.LISTENING;
        wakeHistory = new SessionEngine(new ArrayList(), 7, new ArrayList());
        silenceCheckTask = new ServiceTask(this, 4);
    }

    /** Audio callback from the capture thread: wake detection while listening, command capture
     *  while capturing; results are handed to the main thread. */
    public static final void onAudioEvent(AmbientListenService service, AudioSourceEvent event) {
        // An AudioFrame runs the listening or capture state machine; any other event is treated as
        // an AudioFailure in the else branch.
        if (event instanceof AudioFrame) {
            AudioFrame frame = (AudioFrame) event;
            short[] samples = frame.samples;
            int count = frame.count;
            Throwable failure;
            CaptureResult captured;
            WakeSession detected;
            Boolean silenceChange;
            boolean wasListening;
            // All phase and capture-buffer reads and writes happen under stateLock. Handler posts
            // are collected into locals and sent after the lock is released, so the main thread is
            // never posted to while the lock is held.
            synchronized (service.stateLock) {
                // BUSY means a session or a finished capture is being handled on the main thread;
                // frames are dropped until resetCapture sets LISTENING again.
                if (service.phase == ListenPhase.BUSY) {
                    return;
                }
                if (service.phase == ListenPhase.CAPTURING) {
                    // The verdict decides whether capture goes on: Continue keeps collecting,
                    // NoSpeech yields a result with no samples, and any other verdict yields the
                    // buffered speech.
                    CaptureVerdict verdict = service.commandCapture.capture(samples, count);
                    if (verdict != CaptureVerdict.Continue) {
                        short[] speech;
                        if (verdict == CaptureVerdict.NoSpeech) {
                            speech = null;
                        } else {
                            CommandCapture capture = service.commandCapture;
                            // The speech is copied out before bufferLength is zeroed, so the
                            // posted result keeps its samples even after the capture buffer is
                            // reused.
                            speech = Arrays.copyOf(capture.buffer, capture.bufferLength);
                            capture.bufferLength = 0;
                        }
                        CommandCapture capture = service.commandCapture;
                        // Capture length in milliseconds from the sample count, for example 48000
                        // samples at a 16000 Hz rate gives 3000 ms.
                        long captureMs = capture.sampleCount * 1000 / capture.sampleRate;
                        captured = new CaptureResult(verdict, speech, captureMs, capture.effectivePreRollUs,
                                capture.leadGateMs, capture.startGapMs, capture.startRmsDbfs);
                        // Setting BUSY here makes the next frames return at the top, so a second
                        // result cannot be produced before the main thread handles this one.
                        service.phase = ListenPhase.BUSY;
                    } else {
                        captured = null;
                    }
                    detected = null;
                    silenceChange = null;
                    failure = null;
                    wasListening = false;
                } else {
                    // While a spoken answer is playing, frames are neither fed nor checked for the
                    // wake word.
                    if (service.suspended) {
                        return;
                    }
                    // Each listening frame is fed to the command capture before detection runs, so
                    // the capture already holds the audio that came just before a detection.
                    service.commandCapture.feed(samples, count);
                    Throwable detectionError;
                    boolean wakeDetected;
                    // Catching Throwable turns any detector failure, including errors, into a
                    // failure that is posted to the main thread instead of killing the capture
                    // thread.
                    try {
                        wakeDetected = service.wakeEngine.processSamples(samples, count);
                        detectionError = null;
                    } catch (Throwable thrown) {
                        detectionError = thrown;
                        wakeDetected = false;
                    }
                    if (detectionError == null) {
                        if (!wakeDetected) {
                            // track a stream of pure zeros: a silenced microphone
                            int checked = kotlin.ranges.RangesKt.coerceAtMost(count, 1280);
                            boolean heardSound = false;
                            for (int index = 0; index < checked; index++) {
                                if (samples[index] != 0) {
                                    heardSound = true;
                                    break;
                                }
                            }
                            silenceChange = null;
                            if (heardSound) {
                                service.silenceMs = 0;
                                if (service.silentNotified) {
                                    service.silentNotified = false;
                                    silenceChange = Boolean.FALSE;
                                }
                            } else {
                                // Silence time assumes 16 kHz: a 1280-sample frame adds 1280 *
                                // 1000 / 16000 = 80 ms, so 63 silent frames (5040 ms) cross the
                                // 5000 ms mark. Longer frames are counted as at most 1280 samples.
                                service.silenceMs = checked * 1000 / 16000 + service.silenceMs;
                                if (!service.silentNotified && service.silenceMs >= 5000) {
                                    service.silentNotified = true;
                                    silenceChange = Boolean.TRUE;
                                }
                            }
                            detected = null;
                        } else {
                            // wakeToCaptureMs measures only how long beginCapture took, in whole
                            // milliseconds.
                            long startNanos = System.nanoTime();
                            service.commandCapture.beginCapture();
                            long wakeToCaptureMs = (System.nanoTime() - startNanos) / 1000000;
                            // From here on, frames go to the capture branch; triggerPending is set
                            // on this thread, before the main thread starts the session.
                            service.phase = ListenPhase.CAPTURING;
                            service.triggerPending = true;
                            // The session keyed "wake" records when capture began and how long the
                            // switch took; startSession later assigns its route.
                            detected = new WakeSession("wake", System.currentTimeMillis(), Long.valueOf(wakeToCaptureMs),
                                    service.commandCapture.speechStartMs);
                            service.silenceMs = 0;
                            silenceChange = null;
                        }
                        failure = null;
                    } else {
                        failure = detectionError;
                        // The source delivers no more frames, so one failure is counted once.
                        service.audioSource.running = false;
                        detected = null;
                        silenceChange = null;
                    }
                    captured = null;
                    wasListening = true;
                }
            }
            // Only one kind of result is posted per frame: a detector failure wins over a finished
            // capture, which wins over a detection and the silence reports.
            if (failure != null) {
                service.handler.post(new DispatchRunnable(service, 16, failure));
            } else if (captured != null) {
                service.handler.post(new DispatchRunnable(service, 17, captured));
            } else {
                if (detected != null) {
                    service.handler.post(new OverlayTask(service, detected, 0));
                }
                if (wasListening) {
                    // listeningFrames is touched only on the capture thread; healthyStartReported
                    // is reset in startListening, so each start can report once.
                    if (!service.healthyStartReported && ++service.listeningFrames >= 125) {
                        service.healthyStartReported = true;
                        service.handler.post(new ServiceTask(service, 1));
                    }
                    if (Boolean.TRUE.equals(silenceChange)) {
                        service.handler.post(new ServiceTask(service, 2));
                    } else if (Boolean.FALSE.equals(silenceChange)) {
                        service.handler.post(new ServiceTask(service, 3));
                    }
                }
            }
        } else {
            // Failures that arrive on the main thread go straight to fail; failures from other
            // threads are posted so fail always runs on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                service.fail(((AudioFailure) event).message);
            } else {
                service.handler.post(new DispatchRunnable(service, 15, event));
            }
        }
    }

    /**
     * Only MIC_TAP and OVERLAY sessions are marked ready. micHandoffMs is measured once, from
     * handoffStartedAt, so a repeated handoff does not overwrite the first time.
     */
    public static final void onMicHandedOff(AmbientListenService service) {
        WakeSession wake = service.activeWake;
        if (wake != null) {
            WakeRoute route = wake.route;
            if (route == WakeRoute.MIC_TAP || route == WakeRoute.OVERLAY) {
                wake.micReady = true;
                if (wake.micHandoffMs == null) {
                    wake.micHandoffMs = SystemClock.elapsedRealtime() - wake.handoffStartedAt;
                }
                // For a microphone-tap session the 150-second timeout restarts from the handoff;
                // any earlier pending timeout is removed first so only one stays scheduled.
                if (wake.route == WakeRoute.MIC_TAP) {
                    ServiceTask timeout = service.micTapTimeout;
                    if (timeout != null) {
                        service.handler.removeCallbacks(timeout);
                    }
                    service.micTapTimeout = new ServiceTask(service, 0);
                    service.handler.postDelayed(service.micTapTimeout, 150000L);
                }
            }
        }
    }

    /**
     * Builds the one-line diagnostic record of a finished session from the WakeSession fields, the
     * outcome name and the final Outcome; finishSession saves it as the last turn and sends it
     * with status reports.
     */
    public static final String buildStatusLine(WakeSession wake, String outcome, Outcome state) {
        WakeRoute route = wake.route;
        String routeName = route != null ? route.wireName : null;
        String endpoint = wake.endpoint;
        Number captureMs = wake.captureMs;
        Number speechStartMs = wake.speechStartMs;
        Number guardMs = wake.guardMs;
        Number speechMs = wake.speechMs;
        Number thresholdRms = wake.thresholdRms;
        Number uploadMs = wake.uploadMs;
        Number transcriptionMs = wake.transcriptionMs;
        Number httpStatus = wake.httpStatus;
        Number micHandoffMs = wake.micHandoffMs;
        Number rearmMs = wake.rearmMs;
        String micTapBlocked = wake.micTapBlocked;
        Boolean broughtForward = wake.broughtForward;
        Number readyWaitMs = wake.readyWaitMs;
        String composerWrites = wake.composerWrites;
        String lockView = wake.lockViewOutcome;
        String lockLaunch = wake.detail;
        String openLink = wake.openLinkResult;
        String error = wake.lastError;
        // Without a recorded error, a failed outcome's text is used, except for NO_SPEECH, which
        // is left out of the line.
        if (error == null) {
            FailedOutcome failed = state instanceof FailedOutcome ? (FailedOutcome) state : null;
            if (failed != null && failed.kind != FailureKind.NO_SPEECH) {
                error = failed.text;
            } else {
                error = null;
            }
        }
        String source = wake.key;
        // A new formatter each call, pinned to UTC and Locale.US, so the timestamp does not depend
        // on the device's zone or language.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String at = format.format(new Date(wake.createdAt));
        // Builds one line of space-separated key=value pairs, leaving out null fields. Some keys
        // differ from the field they come from (lockView, lockLaunch), and
        // renaming a key changes the recorded format.
        StringBuilder builder = new StringBuilder("at=");
        builder.append(at);
        builder.append(" source=");
        builder.append(source);
        if (routeName != null) {
            builder.append(" route=");
            builder.append(routeName);
        }
        builder.append(" outcome=");
        builder.append(outcome);
        if (endpoint != null) {
            builder.append(" endpoint=");
            builder.append(endpoint);
        }
        Number wakeToCaptureMs = wake.wakeToCaptureMs;
        if (wakeToCaptureMs != null) {
            builder.append(" wakeToCaptureMs=");
            builder.append(wakeToCaptureMs.longValue());
        }
        Number preRollMs = wake.preRollMs;
        if (preRollMs != null) {
            builder.append(" preRollMs=");
            builder.append(preRollMs.longValue());
        }
        if (captureMs != null) {
            builder.append(" captureMs=");
            builder.append(captureMs.longValue());
        }
        if (speechStartMs != null) {
            builder.append(" speechStartMs=");
            builder.append(speechStartMs.longValue());
        }
        if (guardMs != null) {
            builder.append(" guardMs=");
            builder.append(guardMs.longValue());
        }
        if (speechMs != null) {
            builder.append(" speechMs=");
            builder.append(speechMs.longValue());
        }
        if (thresholdRms != null) {
            builder.append(" thresholdRms=");
            builder.append(thresholdRms.intValue());
        }
        if (uploadMs != null) {
            builder.append(" uploadMs=");
            builder.append(uploadMs.longValue());
        }
        if (transcriptionMs != null) {
            builder.append(" transcriptionMs=");
            builder.append(transcriptionMs.longValue());
        }
        if (httpStatus != null) {
            builder.append(" httpStatus=");
            builder.append(httpStatus.intValue());
        }
        if (micHandoffMs != null) {
            builder.append(" micHandoffMs=");
            builder.append(micHandoffMs.longValue());
        }
        if (rearmMs != null) {
            builder.append(" rearmMs=");
            builder.append(rearmMs.longValue());
        }
        if (micTapBlocked != null) {
            builder.append(" micTapBlocked=");
            builder.append(micTapBlocked);
        }
        if (Boolean.TRUE.equals(broughtForward)) {
            builder.append(" broughtForward=1");
        }
        if (readyWaitMs != null) {
            builder.append(" readyWaitMs=");
            builder.append(readyWaitMs.longValue());
        }
        if (composerWrites != null) {
            builder.append(" composerWrites=");
            builder.append(composerWrites);
        }
        if (lockView != null) {
            builder.append(" lockView=");
            builder.append(lockView);
        }
        if (lockLaunch != null) {
            builder.append(" lockLaunch=");
            builder.append(lockLaunch);
        }
        if (openLink != null) {
            builder.append(" openLink=");
            builder.append(openLink);
        }
        if (error != null) {
            // The error is cleaned for a single line: a run of whitespace becomes one space, then
            // the text is trimmed and cut to 200 characters. For example "Timeout\n   reading"
            // becomes "Timeout reading"; an error that is blank after trimming is dropped.
            String collapsed = Pattern.compile("\\s+").matcher(error).replaceAll(" ");
            String shortened = kotlin.text.StringsKt.take(kotlin.text.StringsKt.trim(collapsed).toString(), 200);
            if (shortened.length() > 0) {
                builder.append(" error=");
                builder.append(shortened);
            }
        }
        return builder.toString();
    }

    /**
     * Pausing stops the microphone, ends any capture and cancels the silence check. Resuming
     * restarts listening only when canListen allows it, so an alarm, error or model pause keeps
     * the service stopped. Both paths refresh the notification.
     */
    public final void setPaused(boolean shouldPause) {
        this.paused = shouldPause;
        if (shouldPause) {
            audioSource.stop();
            abortCapture("listening was paused");
            handler.removeCallbacks(silenceCheckTask);
            prefs.setStatus(ListenStatus.PAUSED, "Listening paused.");
        } else if (canListen()) {
            startListening();
        }
        updateForeground();
    }

    public final void updateForeground() {
        // Notification id 1 is the ongoing listening notification; other code refreshes it with
        // notify(1, ...).
        Notification notification = buildNotification();
        // From API 29 on, the foreground start passes the microphone type; older releases use the
        // plain call.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(1, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else if (sdk >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(1, notification);
        }
    }

    /**
     * Listening starts only from the LISTENING phase, so during a session (CAPTURING or BUSY)
     * calls to it do nothing.
     */
    public final void startListening() {
        try {
            if (phase != ListenPhase.LISTENING) {
                return;
            }
            // Permission is checked on every start; a revoked permission becomes a pauseReason,
            // which keeps canListen false.
            if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
                pauseReason = "Microphone permission was revoked.";
                prefs.setStatus(ListenStatus.PAUSED, pauseReason);
                updateForeground();
                return;
            }
            // If the wake engine cannot start, the model is marked unavailable. The microphone and
            // silence check are stopped, the status is reported locally and to the server, and the
            // method returns before opening audio.
            try {
                wakeEngine.start();
            } catch (Exception modelFailure) {
                modelUnavailable = true;
                audioSource.stop();
                handler.removeCallbacks(silenceCheckTask);
                diagnostics.markDiagnostic("model-unavailable");
                String message = app.wake.WakeModelStages.describe(modelFailure);
                Log.e("AmbientListenService", "Wake engine unavailable: ".concat(message), modelFailure);
                prefs.setStatus(ListenStatus.MODEL_UNAVAILABLE, message);
                WakeStatusReport.reportStatus(this, scope, ListenStatus.MODEL_UNAVAILABLE, message,
                        wakeEngine.config.modelVersion, null);
                updateForeground();
                return;
            }
            modelUnavailable = false;
            JSONObject modelState = diagnostics.readState();
            modelState.put("modelVersion", wakeEngine.config.modelVersion);
            modelState.put("modelLoaded", true);
            diagnostics.preferences.edit().putString("state", modelState.toString()).apply();
            // Detector state is cleared before the microphone opens, so leftovers from an earlier
            // run cannot trigger a detection on the first new frames.
            resetCapture(true);
            audioSource.start();
            // audioSource.start can fail without throwing; when running stays false the method
            // returns before writing the listening status.
            if (!audioSource.running) {
                return;
            }
            listeningFrames = 0;
            healthyStartReported = false;
            prefs.setListening(true);
            JSONObject listenState = diagnostics.readState();
            String prior = listenState.optString("listeningSince");
            // listeningSince keeps its earliest value: an empty stored value is replaced with the
            // current time, any other value is kept.
            listenState.put("listeningSince", prior.length() == 0 ? PreferenceStore.nowIso() : prior);
            diagnostics.preferences.edit().putString("state", listenState.toString()).apply();
            prefs.setStatus(ListenStatus.LISTENING, null);
            NotificationManager manager = androidx.core.content.ContextCompat.getSystemService(this, NotificationManager.class);
            if (manager != null) {
                // Notification 3 is the one posted when the permission is missing or a foreground
                // start is refused; a successful start removes it.
                manager.cancel(3);
            }
            WakeStatusReport.reportStatus(this, scope, ListenStatus.LISTENING, null, wakeEngine.config.modelVersion, null);
            // refresh the server's wake tuning at most every ten minutes
            try {
                DeviceCredentials config = new PreferenceStore(this, 3).loadCredential();
                if (config != null) {
                    SharedPreferences tuningCache = getApplicationContext().getSharedPreferences("wake_tuning", Context.MODE_PRIVATE);
                    // The tuning is fetched when the last successful fetch is at least 600000 ms
                    // (ten minutes) old. A missing timestamp reads as 0, so the first start always
                    // fetches. Only onTuningFetched's success path updates the timestamp, so a
                    // failed fetch is tried again on the next start.
                    if (System.currentTimeMillis() - tuningCache.getLong("fetched_at_ms", 0L) >= 600000L) {
                        String appVersion = versionName();
                        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new TuningRefresher(config, null, appVersion, this));
                    }
                }
            } catch (Exception refreshFailure) {
                Log.w("AmbientListenService", "wake tuning refresh failed; keeping the cached tuning", refreshFailure);
            }
            // The pending silence check is removed before it is posted again, so only one check is
            // scheduled, 15 seconds after each start.
            handler.removeCallbacks(silenceCheckTask);
            handler.postDelayed(silenceCheckTask, 15000L);
            if (firstListenMs == 0L) {
                firstListenMs = System.currentTimeMillis();
            }
        } catch (JSONException e) {
            // JSONException is checked; sneakyThrow rethrows it unchanged without a declaration on
            // this method.
            throw sneakyThrow(e);
        }
    }

    public final void vibrate(long duration) {
        Vibrator vibrator = androidx.core.content.ContextCompat.getSystemService(this, Vibrator.class);
        if (vibrator == null) {
            return;
        }
        vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /**
     * Takes the result of the tuning request started in startListening. The server JSON is parsed
     * over the bundled tuning, so fields missing from the override keep their bundled values.
     */
    public final void onTuningFetched(ApiResult result) {
        if (result instanceof ApiSuccess) {
            String json = (String) ((ApiSuccess) result).body;
            WakeTuning bundled = WakeTunings.initialTuning(wakeEngine.config);
            WakeTuning tuning;
            try {
                tuning = WakeTunings.parseTuning(json, bundled);
            } catch (Exception invalid) {
                Log.w("AmbientListenService",
                        "the server's wake tuning override is invalid (" + json + "); keeping the cached tuning", invalid);
                return;
            }
            SharedPreferences tuningCache = getApplicationContext().getSharedPreferences("wake_tuning", Context.MODE_PRIVATE);
            // The JSON and timestamp are stored even when the tuning is unchanged, which resets
            // the ten-minute refresh window.
            tuningCache.edit().putString("override_json", json).apply();
            tuningCache.edit().putLong("fetched_at_ms", System.currentTimeMillis()).apply();
            // The detector is retuned only when the parsed tuning differs from the current one.
            if (!tuning.equals(wakeEngine.tuning)) {
                wakeEngine.applyTuning(tuning);
                Log.i("AmbientListenService",
                        "applied the server's wake tuning: detectionThreshold=" + tuning.detectionThreshold
                        + ", minConsecutiveHops=" + tuning.minConsecutiveHops + ", inputAgcMaxGainDb="
                        + tuning.inputAgcMaxGainDb);
            }
        } else if (result instanceof ApiNetworkFailure) {
            Log.w("AmbientListenService", "wake tuning fetch: no network; keeping the cached tuning");
        } else {
            // Any result other than fetched or offline is treated as ApiHttpError. Neither case
            // updates the timestamp.
            Log.w("AmbientListenService",
                    "wake tuning fetch failed (" + ((ApiHttpError) result).message + "); keeping the cached tuning");
        }
    }

    /**
     * All three conditions must hold: no user pause, no pause reason (error, alarm or permission)
     * and a loaded model.
     */
    public final boolean canListen() {
        return !paused && pauseReason == null && !modelUnavailable;
    }

    /**
     * Called when speech has been accepted in a microphone-tap session; other routes and a missing
     * session are ignored. A non-null heardWords becomes the hint, which finishSession uses as the
     * outcome name in place of the derived one.
     */
    public final void markSpeechAccepted(String heardWords) {
        WakeSession wake = this.activeWake;
        if (wake == null) {
            return;
        }
        if (wake.route != WakeRoute.MIC_TAP) {
            return;
        }
        wake.speechAcceptedAt = SystemClock.elapsedRealtime();
        if (heardWords != null) {
            wake.hint = heardWords;
        }
        // The controller transition comes first so dispatchOutcome reads the state that follows
        // the accepted speech.
        controller.transition(SpeechAcceptedAction.INSTANCE);
        dispatchOutcome();
    }

    /** Accepts only the live overlay session; ended or stale sessions stay inert. */
    public final void handleOverlayText(WakeSession live, String recognized) {
        // The identity check ignores text from an overlay whose session has already ended or been
        // replaced. The hint is set only if empty, so an earlier value wins.
        if (activeWake == live && live.route == WakeRoute.OVERLAY) {
            live.speechAcceptedAt = SystemClock.elapsedRealtime();
            if (live.hint == null) {
                live.hint = recognized;
            }
            controller.transition(SpeechAcceptedAction.INSTANCE);
            dispatchOutcome();
        }
    }

    /**
     * A null form keeps the existing hint. The error stored here is what buildStatusLine reports
     * before it falls back to a failed outcome's text.
     */
    public final void recordFailure(String writerKind, WakeSession session, String form, String safeError) {
        session.hint = form == null ? session.hint : form;
        session.lastError = safeError;
        controller.transition(new ReplyAction(writerKind));
        dispatchOutcome();
    }

    /**
     * recordWakeFailure must run before dispatchOutcome, because finishSession clears activeWake
     * and the failure is recorded against that session's key.
     */
    public final void announceUnavailable() {
        String message = getString(R.string.reply_unavailable);
        postResult(message, null, null, kotlin.collections.CollectionsKt.emptyList());
        recordWakeFailure();
        controller.transition(RetryAction.INSTANCE);
        dispatchOutcome();
    }

    /** Ends the current voice session: presents the outcome, records diagnostics, speaks the
     *  reply if enabled and returns the service to listening. */
    public final void finishSession(Outcome state) {
        // A session that ends with no active WakeSession gets a fresh "wake" session, so the
        // diagnostics below always have a record to fill.
        WakeSession wake = this.activeWake;
        if (wake == null) {
            wake = new WakeSession("wake", System.currentTimeMillis(), null, null);
        }
        String phrase = this.quotedPhrase;
        // Every pending session callback (handoff watcher, microphone-tap timeout, overlay launch
        // and its fallback) and the home handoff callback are cleared first, so none of them can
        // act on this session after it ends.
        Runnable watcher = this.handoffWatcher;
        if (watcher != null) {
            handler.removeCallbacks(watcher);
        }
        this.handoffWatcher = null;
        ServiceTask timeout = this.micTapTimeout;
        if (timeout != null) {
            handler.removeCallbacks(timeout);
        }
        this.micTapTimeout = null;
        HomeHandoff.callback = null;
        OverlayTask overlay = this.overlayLaunch;
        if (overlay != null) {
            handler.removeCallbacks(overlay);
        }
        this.overlayLaunch = null;
        OverlayTask fallback = this.overlayFallback;
        if (fallback != null) {
            handler.removeCallbacks(fallback);
        }
        this.overlayFallback = null;
        // Records the final state with the session's age in milliseconds since createdAt.
        diagnostics.submit(false, new TurnResultRecorder(state, System.currentTimeMillis() - wake.createdAt));
        String invocation = phrase != null ? "\u201c" + phrase + "\u201d" : null;
        boolean completed = state instanceof CompletedOutcome;

        // where the answer's view should be shown
        Object destination;
        // A view destination exists only for completed or needs-attention outcomes with a lock
        // view path. For path "inbox" the app path is "/?view=inbox". Unlocked, it opens the app;
        // locked with both lock URL and view name, it shows the lock view; locked otherwise, it
        // shows only an unlock prompt.
        if (completed || state instanceof NeedsAttentionOutcome) {
            String viewPath = wake.lockViewPath;
            String viewName = wake.lockViewName;
            String lockUrl = wake.lockViewUrl;
            boolean locked = isDeviceLocked();
            if (viewPath != null) {
                String appPath = "/?view=".concat(viewPath);
                if (!locked) {
                    destination = new OpenAppAction(appPath);
                } else if (lockUrl != null && viewName != null) {
                    destination = new ShowLockViewAction(lockUrl, viewName, appPath);
                } else {
                    destination = new UnlockPromptAction(appPath);
                }
            } else {
                destination = NoDestination.INSTANCE;
            }
        } else {
            destination = NoDestination.INSTANCE;
        }
        boolean showsLockView = destination instanceof ShowLockViewAction;
        String lockViewOutcome;
        // The destination is recorded as lockView in the status line: the view name,
        // "unlock_prompt", "none" for an unlocked app open, or null when there is no destination.
        if (showsLockView) {
            lockViewOutcome = ((ShowLockViewAction) destination).view;
        } else if (destination instanceof UnlockPromptAction) {
            lockViewOutcome = "unlock_prompt";
        } else if (destination instanceof OpenAppAction) {
            lockViewOutcome = "none";
        } else {
            lockViewOutcome = null;
        }
        wake.lockViewOutcome = lockViewOutcome;

        // Maps the outcome to what is presented. HandedToMic and NO_SPEECH failures show nothing.
        // Other failures show a message whose retry button appears only when the failure carries a
        // retry. States not listed give null.
        Object reply;
        if (completed) {
            CompletedOutcome done = (CompletedOutcome) state;
            reply = new CompletedReply(done.reply, done.url);
        } else if (state instanceof NeedsAttentionOutcome) {
            NeedsAttentionOutcome attention = (NeedsAttentionOutcome) state;
            reply = new AttentionReply(attention.reply, attention.url);
        } else if (!state.equals(HandedToMic.INSTANCE)) {
            if (!(state instanceof FailedOutcome)) {
                reply = null;
            } else {
                FailedOutcome failed = (FailedOutcome) state;
                if (failed.kind != FailureKind.NO_SPEECH) {
                    reply = new FailureResult(failed.text, failed.retry != null);
                } else {
                    reply = NoResult.INSTANCE;
                }
            }
        } else {
            reply = NoResult.INSTANCE;
        }

        String spoken;
        if (reply != null && !reply.equals(NoResult.INSTANCE)) {
            if (reply instanceof CompletedReply) {
                CompletedReply done = (CompletedReply) reply;
                spoken = done.text;
                String url = done.url;
                // A link notification for a completed reply is posted only when no view
                // destination and no open-app request will take over, so the same answer is not
                // presented twice. Notification id 2 is shared by all result notifications, so
                // each replaces the last.
                if (url != null && !kotlin.text.StringsKt.isBlank(url) && (destination instanceof NoDestination && wake.openRequest == null)) {
                    PendingIntent open;
                    if (kotlin.text.StringsKt.isBlank(url)) {
                        open = null;
                    } else {
                        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The URL's hash is the PendingIntent request code, so replies with
                        // different links do not share one pending intent.
                        open = PendingIntent.getActivity(this, url.hashCode(), view, PendingIntent.FLAG_IMMUTABLE);
                    }
                    androidx.core.app.NotificationCompat.Action openAction = open != null ? new androidx.core.app.NotificationCompat.Action(0, getString(2131689500), open) : null;
                    androidx.core.app.NotificationCompat.Action[] actions = new androidx.core.app.NotificationCompat.Action[2];
                    actions[0] = openAction;
                    Intent falseTrigger = new Intent(this, AmbientListenService.class)
                            .setAction("net.raldatix.rundellos.action.FALSE_TRIGGER");
                    // The second action lets the user mark the wake as false; onStartCommand
                    // counts it and removes notification 2.
                    PendingIntent falseTriggerIntent = PendingIntent.getService(this, 1305780981, falseTrigger, 201326592);
                    actions[1] = new androidx.core.app.NotificationCompat.Action(0, getString(2131689499), falseTriggerIntent);
                    notify(2, StatusHelpers.buildReplyNotification(this, done.text, invocation, open, kotlin.collections.ArraysKt.toList(actions)));
                }
            } else if (reply instanceof AttentionReply) {
                AttentionReply attention = (AttentionReply) reply;
                spoken = attention.text;
                if (destination instanceof NoDestination) {
                    String url = attention.url;
                    if (url == null) {
                        // The link falls back in order: the reply's own URL, the enrolled base
                        // URL, then the first known server. When none exists, the empty string
                        // leaves the notification without an open action.
                        DeviceCredentials config = new PreferenceStore(this, 3).loadCredential();
                        if (config == null || (url = config.baseUrl) == null) {
                            ServerOrigin first = (ServerOrigin) kotlin.collections.CollectionsKt.firstOrNull(ServerRegistry.INSTANCE.knownServers(this));
                            if (first != null) {
                                url = first.url;
                            } else {
                                url = "";
                            }
                        }
                    }
                    PendingIntent open;
                    if (kotlin.text.StringsKt.isBlank(url)) {
                        open = null;
                    } else {
                        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        open = PendingIntent.getActivity(this, url.hashCode(), view, PendingIntent.FLAG_IMMUTABLE);
                    }
                    androidx.core.app.NotificationCompat.Action openAction = open != null ? new androidx.core.app.NotificationCompat.Action(0, getString(2131689500), open) : null;
                    androidx.core.app.NotificationCompat.Action[] actions = new androidx.core.app.NotificationCompat.Action[2];
                    actions[0] = openAction;
                    Intent falseTrigger = new Intent(this, AmbientListenService.class)
                            .setAction("net.raldatix.rundellos.action.FALSE_TRIGGER");
                    PendingIntent falseTriggerIntent = PendingIntent.getService(this, 1305780981, falseTrigger, 201326592);
                    actions[1] = new androidx.core.app.NotificationCompat.Action(0, getString(2131689499), falseTriggerIntent);
                    notify(2, StatusHelpers.buildReplyNotification(this, attention.text, invocation, open, kotlin.collections.ArraysKt.toList(actions)));
                }
            } else {
                FailureResult failure = (FailureResult) reply;
                // Failures vibrate, keep any retry for RETRY_COMMAND and post the failure message;
                // spoken stays null, so failures are never read aloud.
                vibrate(200L);
                FailedOutcome failed = state instanceof FailedOutcome ? (FailedOutcome) state : null;
                retryCommand = failed != null ? failed.retry : null;
                androidx.core.app.NotificationCompat.Action retryAction;
                if (failure.canRetry) {
                    Intent retry = new Intent(this, AmbientListenService.class)
                            .setAction("net.raldatix.rundellos.action.RETRY_COMMAND");
                    PendingIntent retryIntent = PendingIntent.getService(this, 1522983181, retry, 201326592);
                    retryAction = new androidx.core.app.NotificationCompat.Action(0, getString(2131689503), retryIntent);
                } else {
                    retryAction = null;
                }
                postResult(failure.message, invocation, null, retryAction != null ? kotlin.collections.CollectionsKt.listOf(retryAction) : kotlin.collections.CollectionsKt.emptyList());
                spoken = null;
            }
        } else {
            spoken = null;
        }

        // The labeled block lets each branch end the launch step early with break launch; a
        // session with no destination skips it.
        launch: {
            Intent intent;
            if (showsLockView) {
                ShowLockViewAction lockView = (ShowLockViewAction) destination;
                intent = new Intent(this, LockScreenViewActivity.class)
                        .putExtra("net.raldatix.rundellos.extra.LOCK_URL", lockView.lockViewUrl)
                        .putExtra("net.raldatix.rundellos.extra.LOCK_VIEW", lockView.view)
                        .putExtra("net.raldatix.rundellos.extra.LOCK_APP_PATH", lockView.appPath);
            } else if (destination instanceof UnlockPromptAction) {
                intent = new Intent(this, LockScreenViewActivity.class)
                        .putExtra("net.raldatix.rundellos.extra.LOCK_UNLOCK_ONLY", true)
                        .putExtra("net.raldatix.rundellos.extra.LOCK_APP_PATH", ((UnlockPromptAction) destination).appPath);
            } else if (destination instanceof OpenAppAction) {
                intent = HomeIntents.launchIntent(this, ((OpenAppAction) destination).appPath);
            } else {
                break launch;
            }
            Intent launchIntent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With overlay permission the activity is started directly and detail records
            // "activity". If the start throws, the first recorded error is kept (or this failure's
            // message is recorded) and the code falls through to the notification path.
            if (Settings.canDrawOverlays(this)) {
                try {
                    startActivity(launchIntent);
                    wake.detail = "activity";
                    break launch;
                } catch (Exception launchFailure) {
                    String error = wake.lastError;
                    if (error == null) {
                        String message = launchFailure.getMessage();
                        error = "lock view launch failed: "
                                .concat(message == null ? launchFailure.getClass().getSimpleName() : message);
                    }
                    wake.lastError = error;
                }
            }
            // The notification title is the reply text when there is one, otherwise the generic
            // open label.
            String title = spoken == null ? getString(R.string.reply_action_open) : spoken;
            PendingIntent activity = PendingIntent.getActivity(this, 2, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Full-screen presentation needs notifications to be enabled and, on Android 14 and
            // later, the full-screen-intent permission; otherwise a plain reply notification with
            // an open action is posted. detail records which path was used.
            boolean fullScreen = !androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled() ? false
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? getSystemService(NotificationManager.class).canUseFullScreenIntent()
                    : true;
            if (fullScreen) {
                androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, "result");
                builder.setSmallIcon(2131165337);
                builder.setContentTitle(title);
                builder.setCategory(androidx.core.app.NotificationCompat.CATEGORY_STATUS);
                builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH);
                builder.setAutoCancel(true);
                builder.setContentIntent(activity);
                builder.setFullScreenIntent(activity, true);
                notify(2, builder.build());
                wake.detail = "full_screen_intent";
            } else {
                notify(2, StatusHelpers.buildReplyNotification(this, title, null, activity,
                        kotlin.collections.CollectionsKt.listOf(new androidx.core.app.NotificationCompat.Action(0, getString(2131689500), activity))));
                wake.detail = "notification";
            }
        }

        OpenAppRequest request = wake.openRequest;
        String outcomeName = "unknown";
        // Open-app requests are handled only for completed outcomes. The enrolled server's host is
        // passed to the link openers; an unparsable base URL gives a null host.
        if (completed && request != null) {
            DeviceCredentials config = new PreferenceStore(this, 3).loadCredential();
            String host;
            if (config != null && config.baseUrl != null) {
                try {
                    host = new URI(config.baseUrl).getHost();
                } catch (Exception invalidUrl) {
                    host = null;
                }
            } else {
                host = null;
            }
            // only a scheme starting with a lowercase letter is reported
            String scheme = UriSanitizer.schemeOf(request.target);
            if (scheme.length() > 0) {
                char first = scheme.charAt(0);
                // The range check accepts only a first character from 'a' to 'z', since '{' is the
                // character after 'z'. For example "https" is kept and "Https" becomes "unknown".
                if ('a' > first || first >= '{') {
                    scheme = null;
                }
            } else {
                scheme = null;
            }
            if (scheme == null) {
                scheme = "unknown";
            }
            String label = request.label;
            String answer = "I couldn't open " + label + " on this phone.";
            // With overlay permission the link opens directly. Without it, only a URL accepted by
            // UriSanitizer is offered through a notification, and anything else is logged as
            // rejected.
            if (Settings.canDrawOverlays(this)) {
                // The opener result is recorded with the scheme, "opened" being written as "ok".
                // Opened while locked asks for an unlock; opened with no reply gives an empty
                // string, which is never spoken; "no_handler" explains the missing app; any other
                // result gives the default failure sentence.
                String result = new DeepLinkOpener(this).openLink(request.target, request.fallbackUrl, host);
                wake.openLinkResult = scheme + " " + (result.equals("opened") ? "ok" : result);
                if (result.equals("opened")) {
                    if (isDeviceLocked()) {
                        spoken = "Unlock your phone to see " + label + ".";
                    } else if (spoken == null) {
                        spoken = "";
                    }
                } else if (result.equals("no_handler")) {
                    spoken = "Nothing on this phone can open " + label
                            + ". Try installing the app, or ask me for a web link.";
                } else {
                    spoken = answer;
                }
                answer = spoken;
            } else {
                // Without overlay permission, only a URL accepted by the sanitizer is offered in a
                // notification; anything else keeps the default failure sentence and is logged as
                // rejected.
                String safeUrl = UriSanitizer.sanitize(request.target, host);
                if (safeUrl == null) {
                    wake.openLinkResult = scheme.concat(" rejected");
                } else {
                    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(safeUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent activity = PendingIntent.getActivity(this, 2, view, 201326592);
                    postResult("Open ".concat(label), null, activity, kotlin.collections.CollectionsKt.listOf(new androidx.core.app.NotificationCompat.Action(0, getString(2131689500), activity)));
                    wake.openLinkResult = scheme.concat(" notification");
                    answer = "Tap the notification to open " + label + ".";
                }
            }
            // For an open-app request the link result replaces the reply text as the spoken
            // answer.
            spoken = answer;
        }

        // A hint set during the session is used as the outcome name as is; only without a hint is
        // the name derived from the state.
        String hint = wake.hint;
        if (hint == null) {
            if (completed) {
                outcomeName = "completed";
            } else if (state instanceof NeedsAttentionOutcome) {
                outcomeName = "needs_attention";
            } else if (state.equals(HandedToMic.INSTANCE)) {
                outcomeName = "handed_to_mic";
            } else if (state instanceof FailedOutcome) {
                // FailureKind in declaration order
                switch (((FailedOutcome) state).kind.ordinal()) {
                    // Ordinals 0 to 3 are named; any other failure kind keeps "unknown".
                    case 0:
                        outcomeName = "no_speech";
                        break;
                    case 1:
                        outcomeName = "transcription_failed";
                        break;
                    case 2:
                        outcomeName = "no_network";
                        break;
                    case 3:
                        outcomeName = "request_failed";
                        break;
                }
            }
        } else {
            outcomeName = hint;
        }
        String statusLine = buildStatusLine(wake, outcomeName, state);
        diagnostics.saveLastTurn(statusLine);
        // The retry flag is read before activeWake is cleared, because it decides how listening
        // resumes below.
        boolean isRetry = wake.key.equals("retry");
        // Session state is cleared before speaking and re-arming, so a new trigger is accepted as
        // soon as listening resumes.
        triggerPending = false;
        this.activeWake = null;
        this.quotedPhrase = null;
        statusOverride = null;
        String replyText = completed ? ((CompletedOutcome) state).reply
                : state instanceof NeedsAttentionOutcome ? ((NeedsAttentionOutcome) state).reply
                : state instanceof FailedOutcome ? ((FailedOutcome) state).text : "";
        stateBus.setValue(new StatusEvent(outcomeName, phrase, replyText));

        if (spoken != null) {
            // The read-aloud mode defaults to "wake", and a stored value outside validModes also
            // falls back to "wake". Only "off" drops the speech here; every other mode speaks.
            SharedPreferences readAloudPrefs = new ReadAloudPrefs(this).prefs;
            String mode = "wake";
            String setting = readAloudPrefs.getString("setting", "wake");
            if (setting != null) {
                if (!ReadAloudPrefs.validModes.contains(setting)) {
                    setting = null;
                }
                if (setting != null) {
                    mode = setting;
                }
            }
            if (mode.equals("off")) {
                spoken = null;
            }
            if (spoken != null) {
                String stripped = MarkdownStripper.stripMarkdown(spoken);
                String speech;
                // Text that is empty after markdown is stripped gives an empty speech string,
                // which is dropped below.
                if (stripped.length() != 0) {
                    List<String> lines = kotlin.text.StringsKt.lines(spoken);
                    int listLines = 0;
                    for (String line : lines) {
                        // Counts lines that start like list items; the overflow check guards the
                        // counter. Two or more list lines set hasTable, which later adds the
                        // on-screen notice.
                        if (MarkdownStripper.listMarkerRegex.toPattern().matcher(line).find() && ++listLines < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                    // a markdown table separator row (only |, -, :, blanks) marks a table
                    boolean hasTable = false;
                    if (listLines < 2) {
                        List<String> tableLines = kotlin.text.StringsKt.lines(spoken);
                        // A line is a table separator only if it has both '|' and '-' and nothing
                        // but '|', '-', ':', spaces and tabs. For example "| --- | :-: |" matches,
                        // "| a - b |" does not.
                        rows: for (String line : tableLines) {
                            if (kotlin.text.StringsKt.contains(line, '|', false) && kotlin.text.StringsKt.contains(line, '-', false)) {
                                for (int index = 0; index < line.length(); index++) {
                                    char mark = line.charAt(index);
                                    if (mark != '|' && mark != '-' && mark != ':' && mark != ' ' && mark != '\t') {
                                        continue rows;
                                    }
                                }
                                hasTable = true;
                                break;
                            }
                        }
                    } else {
                        hasTable = true;
                    }
                    // With a list, only the lines before the first list line are stripped and
                    // spoken.
                    if (listLines >= 2) {
                        // speak only the prose before the list starts
                        List<String> allLines = kotlin.text.StringsKt.lines(spoken);
                        ArrayList<String> prose = new ArrayList<>();
                        for (String line : allLines) {
                            if (MarkdownStripper.listMarkerRegex.toPattern().matcher(line).find()) {
                                break;
                            }
                            prose.add(line);
                        }
                        stripped = MarkdownStripper.stripMarkdown(kotlin.collections.CollectionsKt.joinToString(prose, "\n", "", "", -1, "...", null));
                    }
                    // the first two sentences
                    ArrayList<String> sentences = new ArrayList<>();
                    StringBuilder current = new StringBuilder();
                    int length = stripped.length();
                    int index = 0;
                    while (index < length) {
                        char c = stripped.charAt(index);
                        current.append(c);
                        index++;
                        Character next = index < stripped.length() ? Character.valueOf(stripped.charAt(index)) : null;
                        // A sentence ends at '.', '!' or '?' followed by whitespace or the end of
                        // the text. For example, in "Done. It is 5 p.m. now. More." the first two
                        // sentences are "Done." and " It is 5 p.m."; the dot after "p" is followed
                        // by "m" and does not end one.
                        if ((c == '.' || c == '!' || c == '?') && (next == null || next.charValue() == ' '
                                || next.charValue() == '\n' || next.charValue() == '\t')) {
                            sentences.add(current.toString());
                            current.setLength(0);
                            if (sentences.size() == 2) {
                                break;
                            }
                        }
                    }
                    // Text after the last terminator is kept as a sentence if the loop ran to the
                    // end; after a break at two sentences the buffer is empty.
                    if (!kotlin.text.StringsKt.isBlank(current)) {
                        sentences.add(current.toString());
                    }
                    String joined = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.take(sentences, 2), " ", "", "", -1, "...", null);
                    // Joins at most two sentences with single spaces and collapses inner
                    // whitespace.
                    speech = kotlin.text.StringsKt.trim(MarkdownStripper.whitespaceRegex.replace(joined, " ")).toString();
                    // Longer speech is cut to 300 characters, shortened to a space position inside
                    // that cut, and stripped of trailing characters that SpeechTrim.isTrimChar
                    // accepts.
                    if (speech.length() > 300) {
                        String cut = speech.substring(0, 300);
                        int space = cut.lastIndexOf(' ');
                        if (space > 0) {
                            cut = cut.substring(0, space);
                        }
                        CharSequence trimmed = "";
                        // Walks back from the end of the cut; if every character is a trim
                        // character, the result stays empty.
                        for (int end = cut.length() - 1; end >= 0; end--) {
                            if (!SpeechTrim.isTrimChar(cut.charAt(end))) {
                                trimmed = cut.subSequence(0, end + 1);
                                break;
                            }
                        }
                        speech = trimmed.toString();
                    }
                    // The notice is added when a table or list was found or the speech is shorter
                    // than the stripped text. For example, a three-sentence reply speaks two
                    // sentences plus " Details are on screen.". An empty speech becomes just the
                    // notice.
                    if (hasTable || !speech.equals(stripped)) {
                        if (speech.length() == 0) {
                            speech = kotlin.text.StringsKt.trim(" Details are on screen.").toString();
                        } else {
                            speech = speech.concat(" Details are on screen.");
                        }
                    }
                } else {
                    speech = "";
                }
                if (speech.length() == 0) {
                    speech = null;
                }
                if (speech != null) {
                    TtsSessionHolder.instance.getSession(this).speak(speech);
                }
            }
        }

        // A disabled service reports OFF with the stored reason and stops without re-arming the
        // microphone.
        if (!prefs.isEnabled()) {
            String disabledReason = prefs.preferences.getString("disabled_reason", null);
            WakeStatusReport.reportStatus(this, scope, ListenStatus.OFF, disabledReason,
                    wakeEngine.config.modelVersion, statusLine);
            stopSelf();
            return;
        }
        // A retry session never stopped the microphone for capture, so the microphone is only
        // restarted if it is not running; other sessions go through resumeAfterSession.
        if (isRetry) {
            if (canListen() && !audioSource.running) {
                startListening();
            }
        } else {
            resumeAfterSession();
            Long reopenedAt = wake.speechAcceptedAt;
            WakeRoute route = wake.route;
            // For overlay and microphone-tap sessions with accepted speech, the time from
            // acceptance to a running microphone is recorded, and the status line is rebuilt and
            // saved again with rearmMs.
            if ((route == WakeRoute.MIC_TAP || route == WakeRoute.OVERLAY) && reopenedAt != null) {
                if (audioSource.running) {
                    wake.rearmMs = SystemClock.elapsedRealtime() - reopenedAt;
                    statusLine = buildStatusLine(wake, outcomeName, state);
                    diagnostics.saveLastTurn(statusLine);
                }
            }
        }
        // Refreshes the ongoing notification now that statusOverride has been cleared.
        notify(1, buildNotification());
        // The stored status is parsed leniently: a missing or unknown name falls back to LISTENING
        // for the report.
        String persisted = prefs.preferences.getString("state", null);
        ListenStatus status;
        if (persisted != null) {
            try {
                status = ListenStatus.valueOf(persisted);
            } catch (IllegalArgumentException unknownState) {
                status = null;
            }
        } else {
            status = null;
        }
        if (status == null) {
            status = ListenStatus.LISTENING;
        }
        WakeStatusReport.reportStatus(this, scope, status, prefs.preferences.getString("detail", null),
                wakeEngine.config.modelVersion, statusLine);
    }

    /** Ends an in-progress command capture and hands it to the main thread. */
    public final void abortCapture(String reason) {
        // The first locked section checks and claims the capture by setting BUSY, so the capture
        // thread stops collecting and only one caller posts the abort. Calls outside CAPTURING
        // return without effect.
        boolean wasCapturing;
        synchronized (stateLock) {
            wasCapturing = phase == ListenPhase.CAPTURING;
            if (wasCapturing) {
                phase = ListenPhase.BUSY;
            }
        }
        if (!wasCapturing) {
            return;
        }
        long captureMs;
        synchronized (stateLock) {
            // The capture length is read under the lock; for example 24000 samples at 16000 Hz
            // gives 1500 ms, which is posted with the reason to the main thread.
            captureMs = commandCapture.sampleCount * 1000 / commandCapture.sampleRate;
        }
        handler.post(new CapturePostTask(this, reason, captureMs));
    }

    public final boolean isDeviceLocked() {
        KeyguardManager manager = androidx.core.content.ContextCompat.getSystemService(this, KeyguardManager.class);
        return manager != null && manager.isKeyguardLocked();
    }

    /**
     * Title precedence is statusOverride, then the model-unavailable text, then the pause reason
     * or generic paused text, then the listening text. Actions: a pause or resume toggle unless
     * the model is unavailable, stop always, and a manual trigger only when paused or unavailable.
     */
    public final Notification buildNotification() {
        boolean isPaused = paused || pauseReason != null;
        String text = pauseReason;
        boolean unavailable = this.modelUnavailable;
        String wakeWord = wakeEngine.config.phraseLabel;
        String override = this.statusOverride;
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, "listening");
        builder.setSmallIcon(2131165337);
        if (override == null) {
            if (unavailable) {
                text = getString(R.string.listen_model_unavailable, wakeWord);
            } else if (isPaused) {
                if (text == null) {
                    text = getString(R.string.listen_paused);
                }
            } else {
                text = getString(R.string.listen_listening, wakeWord);
            }
        } else {
            text = override;
        }
        builder.setContentTitle(text);
        builder.setOngoing(true);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SetupActivity.class), 67108864));
        if (!unavailable) {
            androidx.core.app.NotificationCompat.Action toggle = isPaused
                    ? new androidx.core.app.NotificationCompat.Action(0, getString(2131689502),
                    StatusHelpers.createActionPendingIntent(this, this, "net.raldatix.rundellos.action.RESUME_LISTENING"))
                    : new androidx.core.app.NotificationCompat.Action(0, getString(2131689501),
                    StatusHelpers.createActionPendingIntent(this, this, "net.raldatix.rundellos.action.PAUSE_LISTENING"));
            builder.addAction(toggle);
        }
        builder.addAction(new androidx.core.app.NotificationCompat.Action(0, getString(2131689505),
                StatusHelpers.createActionPendingIntent(this, this, "net.raldatix.rundellos.action.STOP_LISTENING")));
        if (isPaused || unavailable) {
            builder.addAction(new androidx.core.app.NotificationCompat.Action(0, getString(2131689504),
                    StatusHelpers.createActionPendingIntent(this, this, "net.raldatix.rundellos.action.MANUAL_TRIGGER")));
        }
        return builder.build();
    }

    /**
     * The current state is presented before the reset, so finishSession sees the final outcome and
     * not the reset state.
     */
    public final void dispatchOutcome() {
        finishSession((Outcome) controller.state.getValue());
        controller.transition(ResetAction.INSTANCE);
    }

    /** Starts a voice session after a wake or manual trigger and picks how the command is heard. */
    public final void startSession(WakeSession wake) {
        // Marks a session as running, stops any reply still being spoken, makes this the active
        // session and counts the detection in diagnostics.
        try {
            triggerPending = true;
            UtteranceTracker readAloud = TtsSessionHolder.instance.getSession(this);
            if (readAloud.isSpeaking()) {
                readAloud.stop();
            }
            this.activeWake = wake;
            quotedPhrase = null;
            JSONObject state = diagnostics.readState();
            state.put("wakeDetections", state.optInt("wakeDetections") + 1);
            state.put("lastDetectionAt", PreferenceStore.nowIso());
            diagnostics.preferences.edit().putString("state", state.toString()).apply();
            // Only wake-word sessions go into the wake history; manual and retry sessions do not.
            if (wake.key.equals("wake")) {
                SessionEngine history = this.wakeHistory;
                history.record((ArrayList) history.wakes, System.currentTimeMillis());
                wakeOutcomeStore.recordWake(this.wakeHistory);
            }
            BridgeSession bridgeSession = HomeHandoff.resumedSink;
            controller.transition(StartRecordingAction.INSTANCE);
            controller.transition(ListenAction.INSTANCE);
            // Without a resumed home sink and with no started activity, the route depends on the
            // screen: unlocked and interactive with overlay permission uses the overlay; without
            // the permission it asks for it and captures like a screen-off session; locked or off
            // keeps capturing through the running microphone.
            if (bridgeSession == null && AppForegroundTracker.startedCount <= 0) {
                PowerManager power = androidx.core.content.ContextCompat.getSystemService(this, PowerManager.class);
                boolean interactive = power != null && power.isInteractive();
                KeyguardManager keyguard = androidx.core.content.ContextCompat.getSystemService(this, KeyguardManager.class);
                boolean locked = keyguard != null && keyguard.isKeyguardLocked();
                if (interactive && !locked) {
                    if (Settings.canDrawOverlays(this)) {
                        wake.route = WakeRoute.OVERLAY;
                        synchronized (stateLock) {
                            // For the overlay the phase becomes BUSY and the microphone stops; the
                            // overlay launches after 200 ms, and a fallback task is scheduled at
                            // 180000 ms (three minutes).
                            phase = ListenPhase.BUSY;
                        }
                        audioSource.stop();
                        stateBus.setValue(StartingEvent.INSTANCE);
                        vibrate(80L);
                        playChime();
                        OverlayTask overlay = overlayLaunch = new OverlayTask(this, wake, 1);
                        handler.postDelayed(overlay, 200L);
                        OverlayTask fallback = overlayFallback = new OverlayTask(this, wake, 2);
                        handler.postDelayed(fallback, 180000L);
                        return;
                    }
                    // Notification 4 links to the overlay permission screen; the session then
                    // continues below like a screen-off session.
                    wake.route = WakeRoute.OVERLAY_DENIED;
                    Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent activity = PendingIntent.getActivity(this, 0, overlaySettings, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    String title = getString(R.string.overlay_permission_title);
                    notify(4, StatusHelpers.buildReplyNotification(this, title, getString(R.string.overlay_permission_text), activity, kotlin.collections.CollectionsKt.emptyList()));
                } else {
                    wake.route = WakeRoute.SCREEN_OFF;
                }
                vibrate(80L);
                playChime();
                // The ongoing notification is refreshed with the listening override while the
                // capture started in onAudioEvent or MANUAL_TRIGGER keeps running.
                statusOverride = "Listening\u2026";
                stateBus.setValue(StartingEvent.INSTANCE);
                notify(1, buildNotification());
                return;
            }
            // Otherwise the app is reachable, so the microphone is released and the command is
            // handed to the home screen's microphone.
            wake.route = WakeRoute.MIC_TAP;
            synchronized (stateLock) {
                phase = ListenPhase.BUSY;
            }
            audioSource.stop();
            stateBus.setValue(StartingEvent.INSTANCE);
            vibrate(80L);
            playChime();
            HomeHandoff.callback = new CallbackTask(this, 1);
            // Home is brought forward only when no resumed sink exists; a failure is recorded as
            // micTapBlocked instead of ending the session.
            if (HomeHandoff.resumedSink == null) {
                try {
                    startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    wake.broughtForward = Boolean.TRUE;
                } catch (Exception failure) {
                    Log.w("AmbientListenService",
                            "Could not bring Home forward: ".concat(failure.getClass().getSimpleName()));
                    wake.micTapBlocked = "bring_forward_failed";
                }
            }
            kotlin.jvm.internal.Ref.ObjectRef sessionRef = new kotlin.jvm.internal.Ref.ObjectRef();
            // The watcher is stored into its own reference before it is posted, so the running
            // watcher can reach its own instance.
            kotlin.jvm.internal.Ref.ObjectRef selfRef = new kotlin.jvm.internal.Ref.ObjectRef();
            HandoffWatcher watcher = new HandoffWatcher(this, wake, sessionRef, selfRef);
            selfRef.element = watcher;
            handoffWatcher = watcher;
            handler.postDelayed(watcher, 200L);
            ServiceTask timeout = this.micTapTimeout;
            if (timeout != null) {
                handler.removeCallbacks(timeout);
            }
            // The 150000 ms (150-second) microphone-tap timeout replaces any earlier one;
            // onMicHandedOff restarts it and finishSession removes it.
            this.micTapTimeout = new ServiceTask(this, 0);
            handler.postDelayed(this.micTapTimeout, 150000L);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        running = true;
        // The fallback label names the notification channels when the wake settings cannot be
        // loaded.
        String wakeWord = "the wake word";
        try {
            wakeWord = WakeModelSettings.load(this).phraseLabel;
        } catch (Exception ignored) {}
        StatusHelpers.createNotificationChannels(this, wakeWord);
        prefs = new PreferenceStore(this, 6);
        diagnostics = new PreferenceStore(this, 0);
        String log = (wakeOutcomeStore = new PreferenceStore(this)).preferences.getString("log", null);
        // restore the wake ledger: "w:" and "f:" segments of comma-separated timestamps
        ArrayList<Long> wakes = new ArrayList<>();
        ArrayList<Long> failures = new ArrayList<>();
        if (log != null && !kotlin.text.StringsKt.isBlank(log)) {
            // Segments split on ';' and items on ','. For example "w:100,200;f:150" gives wakes
            // [100, 200] and failures [150]. Unknown prefixes and unparsable items are skipped,
            // and each list is trimmed to its newest 500 by dropping from the front.
            for (String segment : kotlin.text.StringsKt.split(log, new char[]{';'}, false, 0)) {
                List<Long> target;
                if (kotlin.text.StringsKt.startsWith(segment, "w:", false)) {
                    target = wakes;
                } else {
                    if (!kotlin.text.StringsKt.startsWith(segment, "f:", false)) {
                        continue;
                    }
                    target = failures;
                }
                String body = segment.substring(2);
                for (String item : kotlin.text.StringsKt.split(body, new char[]{','}, false, 0)) {
                    Number parsed = kotlin.text.StringsKt.toLongOrNull(kotlin.text.StringsKt.trim(item).toString());
                    if (parsed != null) {
                        target.add(Long.valueOf(parsed.longValue()));
                    }
                }
            }
            while (wakes.size() > 500) {
                wakes.remove(0);
            }
            while (failures.size() > 500) {
                failures.remove(0);
            }
        }
        wakeHistory = new SessionEngine(wakes, 7, failures);
        WakeModelConfig config;
        WakeDetector detector = wakeEngine = new WakeDetector(this, config = WakeModelSettings.load(this));
        try {
            // The bundled tuning is the base; a cached override that is invalid JSON or has
            // invalid values is ignored, and any other exception goes to the outer catch, which
            // logs and leaves the detector untouched.
            WakeTuning tuning = WakeTunings.initialTuning(config);
            String cached = getApplicationContext().getSharedPreferences("wake_tuning", Context.MODE_PRIVATE)
                    .getString("override_json", null);
            if (cached != null && !kotlin.text.StringsKt.isBlank(cached)) {
                try {
                    tuning = WakeTunings.parseTuning(cached, tuning);
                } catch (Exception invalid) {
                    if (!(invalid instanceof IllegalArgumentException) && !(invalid instanceof JSONException)) {
                        throw invalid;
                    }
                }
            }
            detector.applyTuning(tuning);
        } catch (Exception e) {
            Log.w("AmbientListenService", "could not apply the cached wake tuning; listening with the bundled default", e);
        }
        controller = new ListenController(1);
        commandCapture = new CommandCapture();
        // The audio source delivers its events to onAudioEvent.
        audioSource = new AudioSource(new SetupAction(1, this, AmbientListenService.class, "onAudioEvent",
                "onAudioEvent(Lnet/raldatix/rundellos/capture/AudioSourceEvent;)V", 0, 2));
        interruptionGuard = new InterruptionGuard(this, new WakeListener(this, 0), new CallbackTask(this, 0));
        try {
            JobScheduler scheduler = getSystemService(JobScheduler.class);
            // The periodic update job is scheduled only when not already pending: every 21600000
            // ms (six hours) with a 3600000 ms (one hour) flex, on any network.
            if (scheduler != null && scheduler.getPendingJob(7310) == null) {
                JobInfo job = new JobInfo.Builder(7310, new ComponentName(this, UpdateJobService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(21600000L, 3600000L).build();
                scheduler.schedule(job);
            }
        } catch (Exception schedulingError) {
            Log.w("LanternShellUpdate",
                    "could not schedule the background update check: " + schedulingError.getClass().getName() + ": "
                    + schedulingError.getMessage());
        }
        AlarmRegistry.listeners.add(alarmListener);
        // adopt an alarm that is already ringing at startup
        if (!AlarmRegistry.alarms.isEmpty()) {
            alarmListener.onAlarms(AlarmRegistry.alarms);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            instance = null;
            running = false;
            AlarmRegistry.listeners.remove(alarmListener);
            KeepAlive held = this.keepAlive;
            this.keepAlive = null;
            if (held != null) {
                held.release("service");
            }
            // The microphone is stopped before the models are closed, and the detector lock then
            // the loader lock are held while closing, so no frame runs against a closed
            // interpreter.
            audioSource.stop();
            WakeDetector detector = wakeEngine;
            synchronized (detector.lock) {
                WakeModelLoader models = detector.runner;
                if (models != null) {
                    synchronized (models) {
                        org.tensorflow.lite.Interpreter melspectrogram = models.melModel;
                        if (melspectrogram != null) {
                            melspectrogram.close();
                        }
                        org.tensorflow.lite.Interpreter embedding = models.embeddingModel;
                        if (embedding != null) {
                            embedding.close();
                        }
                        org.tensorflow.lite.Interpreter classifier = models.classifierModel;
                        if (classifier != null) {
                            classifier.close();
                        }
                        models.melModel = null;
                        models.embeddingModel = null;
                        models.classifierModel = null;
                        models.pipeline = null;
                    }
                }
                detector.runner = null;
                detector.frameRunner = null;
                detector.detectionGate = null;
            }
            // Removes every callback the interruption guard registered in onStartCommand; the
            // TelephonyCallback is unregistered only on Android 12 and later, where it exists.
            if (callGuardInstalled) {
                InterruptionGuard guard = interruptionGuard;
                LegacyPhoneListener phoneListener = guard.phoneListener;
                TelephonyManager telephony = guard.telephony;
                if (phoneListener != null && telephony != null) {
                    telephony.listen(phoneListener, android.telephony.PhoneStateListener.LISTEN_NONE);
                }
                guard.phoneListener = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    TelephonyCallback callback = guard.telephonyCallback;
                    if (callback != null && telephony != null) {
                        telephony.unregisterTelephonyCallback(callback);
                    }
                }
                guard.telephonyCallback = null;
                RecordingCallbackListener recording = guard.recordingCallback;
                if (recording != null) {
                    AudioManager audioManager = guard.audioManager;
                    if (audioManager != null) {
                        audioManager.unregisterAudioRecordingCallback(recording);
                    }
                }
                guard.recordingCallback = null;
                callGuardInstalled = false;
            }
            handler.removeCallbacks(silenceCheckTask);
            // Clears all pending handler work, including session timeouts and overlay tasks,
            // before the scope is cancelled.
            handler.removeCallbacksAndMessages(null);
            HomeHandoff.callback = null;
            CoroutineScopeKt.cancel(scope, null);
            stateBus.setValue(StopEvent.INSTANCE);
            JSONObject state = diagnostics.readState();
            state.put("serviceStops", state.optInt("serviceStops") + 1);
            diagnostics.preferences.edit().putString("state", state.toString()).apply();
            // The stored status and detail are removed so later readers do not see a stale status
            // from a stopped service.
            prefs.preferences.edit().remove("state").remove("detail").apply();
            prefs.setListening(false);
            super.onDestroy();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        // Stop also disables the service, so later starts without a manual trigger end at the
        // enabled check below.
        if ("net.raldatix.rundellos.action.STOP_LISTENING".equals(action)) {
            prefs.preferences.edit().putBoolean("enabled", false).apply();
            stopSelf();
            return START_NOT_STICKY;
        }
        // A manual trigger may run while disabled; finishSession then sees the disabled flag and
        // stops the service after presenting the result.
        if (!prefs.isEnabled() && !"net.raldatix.rundellos.action.MANUAL_TRIGGER".equals(action)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Without microphone permission the service posts notification 3, which opens setup with a
        // flag to resume wake listening, then stops.
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
            prefs.setStatus(ListenStatus.NEEDS_PERMISSION, null);
            String text = getString(R.string.listen_needs_permission, wakeEngine.config.phraseLabel);
            Object[] titleArgs = {wakeEngine.config.phraseLabel};
            PendingIntent activity = PendingIntent.getActivity(this, 0,
                    new Intent(this, SetupActivity.class)
                    .putExtra("net.raldatix.rundellos.extra.RESUME_WAKE_LISTENING", true), 67108864);
            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, "result");
            builder.setSmallIcon(2131165337);
            builder.setContentTitle(getString(2131689585, titleArgs));
            builder.setContentText(text);
            builder.setContentIntent(activity);
            builder.setAutoCancel(true);
            notify(3, builder.build());
            stopSelf();
            return START_NOT_STICKY;
        }
        // A refused foreground start is recorded as a diagnostic, an error status and a restart
        // entry, shown in notification 3 and reported as PAUSED; the service then stops.
        try {
            updateForeground();
        } catch (Exception foregroundBlocked) {
            diagnostics.markDiagnostic("foreground-start-blocked");
            prefs.setStatus(ListenStatus.ERROR, foregroundBlocked.getMessage());
            String message = foregroundBlocked.getMessage();
            String refusal = "Android refused to start listening: "
                    .concat(message == null ? foregroundBlocked.getClass().getSimpleName() : message);
            String trigger = prefs.preferences.getString("last_restart_trigger", null);
            PreferenceStore.recordRestart(prefs, trigger == null ? "service_start" : trigger, "refused: " + refusal);
            notify(3, StatusHelpers.buildResultNotification(this, wakeEngine.config.phraseLabel));
            try {
                WakeStatusReport.reportStatus(this, scope, ListenStatus.PAUSED, refusal, null, null);
            } catch (Exception reportError) {
                Log.w("AmbientListenService", "wake-status report of the refused start failed", reportError);
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!callGuardInstalled) {
            // watch call state (to pause during calls) and other apps' recordings
            InterruptionGuard guard = interruptionGuard;
            TelephonyManager telephony = guard.telephony;
            boolean watchingCalls;
            if (telephony != null) {
                Context context = guard.context;
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                    // On API 31 and later the callback form is used, otherwise the legacy
                    // listener; a SecurityException at registration means calls are not watched.
                    if (Build.VERSION.SDK_INT >= 31) {
                        TelephonyCallbackListener callback = new TelephonyCallbackListener(guard);
                        guard.telephonyCallback = callback;
                        try {
                            telephony.registerTelephonyCallback(context.getMainExecutor(), callback);
                            watchingCalls = true;
                        } catch (SecurityException missingPermission) {
                            guard.telephonyCallback = null;
                            watchingCalls = false;
                        }
                    } else {
                        LegacyPhoneListener listener = guard.phoneListener = new LegacyPhoneListener(guard);
                        try {
                            telephony.listen(listener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
                            watchingCalls = true;
                        } catch (SecurityException missingPermission) {
                            guard.phoneListener = null;
                            watchingCalls = false;
                        }
                    }
                } else {
                    watchingCalls = false;
                }
            } else {
                watchingCalls = false;
            }
            // The recording callback is registered whenever an audio manager exists, even if call
            // watching failed.
            AudioManager audioManager = guard.audioManager;
            if (audioManager != null) {
                audioManager.registerAudioRecordingCallback(guard.recordingCallback = new RecordingCallbackListener(guard), null);
            }
            if (!watchingCalls) {
                diagnostics.markDiagnostic("call-state-unavailable");
                Log.w("AmbientListenService",
                        "Call-state watching unavailable; listening continues without call pausing.");
            }
            callGuardInstalled = true;
        }
        if (action != null) {
            switch (action) {
                case "net.raldatix.rundellos.action.FOREGROUND_RESTART":
                    // Only an error pause is cleared here. After a silent-microphone report the
                    // microphone is closed and the counters reset, so startListening opens a new
                    // audio source.
                    if (errorPaused) {
                        pauseReason = null;
                        errorPaused = false;
                    }
                    if (silentNotified) {
                        audioSource.stop();
                        synchronized (stateLock) {
                            silenceMs = 0;
                            silentNotified = false;
                        }
                    }
                    if (canListen() && !audioSource.running) {
                        startListening();
                    }
                    updateForeground();
                    return START_STICKY;
                case "net.raldatix.rundellos.action.PAUSE_LISTENING":
                    setPaused(true);
                    return START_STICKY;
                case "net.raldatix.rundellos.action.MANUAL_TRIGGER": {
                    // A second trigger while a session runs is ignored. If the microphone is off
                    // it is opened first, and if it cannot be opened a manual session ends at once
                    // with a failure.
                    if (triggerPending) {
                        return START_STICKY;
                    }
                    triggerPending = true;
                    if (!audioSource.running) {
                        resetCapture(false);
                        audioSource.start();
                        if (!audioSource.running) {
                            activeWake = new WakeSession("manual", System.currentTimeMillis(), null, null);
                            quotedPhrase = null;
                            finishSession(new FailedOutcome(FailureKind.TRANSCRIPTION_FAILED,
                                    "The microphone could not be started.", null));
                            return START_STICKY;
                        }
                    }
                    WakeSession manualSession;
                    synchronized (stateLock) {
                        // The capture starts directly without wake detection, under the lock, and
                        // only from LISTENING; a session already capturing or busy makes the
                        // trigger do nothing.
                        if (phase != ListenPhase.LISTENING) {
                            return START_STICKY;
                        }
                        long startNanos = System.nanoTime();
                        commandCapture.beginCapture();
                        phase = ListenPhase.CAPTURING;
                        silenceMs = 0;
                        long now = System.currentTimeMillis();
                        Long wakeToCaptureMs = (System.nanoTime() - startNanos) / 1000000;
                        manualSession = new WakeSession("manual", now, wakeToCaptureMs, commandCapture.speechStartMs);
                    }
                    startSession(manualSession);
                    return START_STICKY;
                }
                case "net.raldatix.rundellos.action.RESUME_LISTENING":
                    setPaused(false);
                    return START_STICKY;
                // Counts the false trigger and removes the result notification (id 2).
                case "net.raldatix.rundellos.action.FALSE_TRIGGER": {
                    try {
                        JSONObject state = diagnostics.readState();
                        state.put("falseTriggers", state.optInt("falseTriggers") + 1);
                        state.put("lastFalseTriggerAt", PreferenceStore.nowIso());
                        diagnostics.preferences.edit().putString("state", state.toString()).apply();
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
                    NotificationManager manager = androidx.core.content.ContextCompat.getSystemService(this, NotificationManager.class);
                    if (manager != null) {
                        manager.cancel(2);
                    }
                    return START_STICKY;
                }
                case "net.raldatix.rundellos.action.RETRY_COMMAND": {
                    // The stored retry is taken once and cleared before the request; its text is
                    // shown quoted.
                    if (triggerPending) {
                        return START_STICKY;
                    }
                    RetryCommand retry = this.retryCommand;
                    if (retry == null) {
                        return START_STICKY;
                    }
                    this.retryCommand = null;
                    NotificationManager manager = androidx.core.content.ContextCompat.getSystemService(this, NotificationManager.class);
                    if (manager != null) {
                        manager.cancel(2);
                    }
                    triggerPending = true;
                    WakeSession retryWake = new WakeSession("retry", System.currentTimeMillis(), null, null);
                    activeWake = retryWake;
                    quotedPhrase = retry.text;
                    DeviceCredentials config = new PreferenceStore(this, 3).loadCredential();
                    // Without enrolled credentials the retry ends at once with a request failure.
                    if (config == null) {
                        retryWake.lastError = "This device is not enrolled with Lantern Shell.";
                        finishSession(new FailedOutcome(FailureKind.REQUEST_FAILED,
                                "This device is not enrolled with Lantern Shell.", null));
                        return START_STICKY;
                    }
                    statusOverride = "Working on it\u2026";
                    stateBus.setValue(RetryingEvent.INSTANCE);
                    notify(1, buildNotification());
                    // The lock state is read now and passed to the retry call.
                    boolean locked = isDeviceLocked();
                    BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RetryCommandCall(config, this, retryWake, retry, locked, null));
                    return START_STICKY;
                }
                default:
                    break;
            }
        }
        // Any other start, including a null intent from a sticky restart, starts listening when
        // allowed.
        if (canListen()) {
            startListening();
        }
        return START_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        try {
            JSONObject state = diagnostics.readState();
            state.put("taskRemovedEvents", state.optInt("taskRemovedEvents") + 1);
            diagnostics.preferences.edit().putString("state", state.toString()).apply();
            super.onTaskRemoved(rootIntent);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final String versionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A package without a version name reports "unknown".
            return versionName == null ? "unknown" : versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Unlike pause, an error pause sets errorPaused, so FOREGROUND_RESTART can clear it, and it is
     * reported to the server as ERROR.
     */
    public final void fail(String message) {
        pauseReason = message;
        errorPaused = true;
        audioSource.stop();
        abortCapture(message);
        handler.removeCallbacks(silenceCheckTask);
        prefs.setStatus(ListenStatus.ERROR, message);
        WakeStatusReport.reportStatus(this, scope, ListenStatus.ERROR, message, wakeEngine.config.modelVersion, null);
        updateForeground();
    }

    public final void pause(String reason) {
        pauseReason = reason;
        errorPaused = false;
        audioSource.stop();
        abortCapture(reason);
        handler.removeCallbacks(silenceCheckTask);
        prefs.setStatus(ListenStatus.PAUSED, reason);
        updateForeground();
    }

    public final void playChime() {
        ToneGenerator tone;
        try {
            // The tone plays at volume 70 for 150 ms and is released 300 ms later; a generator
            // that cannot be created is recorded as a diagnostic and no chime plays.
            tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 70);
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 150);
        } catch (RuntimeException noTone) {
            diagnostics.markDiagnostic("tone-generator-unavailable");
            return;
        }
        handler.postDelayed(new CloseTask(18, tone), 300L);
    }

    /**
     * Every notification goes through here; a missing notification manager skips the post.
     */
    public final void notify(int id, Notification notification) {
        NotificationManager manager = androidx.core.content.ContextCompat.getSystemService(this, NotificationManager.class);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    /**
     * Result notifications share id 2, so each replaces the previous one.
     */
    public final void postResult(String text, String invocation, PendingIntent contentIntent, List actions) {
        notify(2, StatusHelpers.buildReplyNotification(this, text, invocation, contentIntent, actions));
    }

    /** Re-opens the wake engine after a session; restarts the microphone if it cannot be reused. */
    public final void resumeAfterSession() {
        boolean reopened = false;
        // When listening is not allowed the microphone is closed and the capture reset without
        // clearing detection, leaving the service idle.
        if (!canListen()) {
            audioSource.stop();
            resetCapture(false);
            return;
        }
        // A still-running microphone is reused if the wake engine restarts; otherwise the
        // microphone is closed and startListening opens it again, which also clears detector
        // state.
        if (audioSource.running) {
            try {
                wakeEngine.start();
                reopened = true;
            } catch (Exception ignored) {}
        }
        if (!reopened) {
            audioSource.stop();
        }
        resetCapture(reopened);
        if (reopened) {
            prefs.setStatus(ListenStatus.LISTENING, null);
            NotificationManager manager = androidx.core.content.ContextCompat.getSystemService(this, NotificationManager.class);
            if (manager != null) {
                manager.cancel(3);
            }
        } else {
            startListening();
        }
    }

    public final void recordWakeFailure() {
        WakeSession wake = this.activeWake;
        // Only wake-word sessions count as wake failures; manual and retry sessions are ignored.
        if (!"wake".equals(wake != null ? wake.key : null)) {
            return;
        }
        SessionEngine history = this.wakeHistory;
        history.record((ArrayList) history.failures, System.currentTimeMillis());
        wakeOutcomeStore.recordWake(this.wakeHistory);
    }

    public final void reportSilentMic(boolean silent) {
        String stored = prefs.preferences.getString("state", null);
        ListenStatus status;
        if (stored != null) {
            try {
                status = ListenStatus.valueOf(stored);
            } catch (IllegalArgumentException unknownState) {
                status = null;
            }
        } else {
            status = null;
        }
        // A silence report is sent only while the stored status is LISTENING; passing false sends
        // a null detail.
        if (status != ListenStatus.LISTENING) {
            return;
        }
        String detail = silent ? "The microphone is delivering silence -- another app may be using it." : null;
        WakeStatusReport.reportStatus(this, scope, ListenStatus.LISTENING, detail, wakeEngine.config.modelVersion, null);
    }

    public final void resetCapture(boolean clearDetection) {
        // Lock order is stateLock then the detector lock. Returning to LISTENING here is what ends
        // a session's BUSY phase for the capture thread.
        synchronized (stateLock) {
            commandCapture.reset();
            if (clearDetection) {
                WakeDetector detector = wakeEngine;
                synchronized (detector.lock) {
                    WakeFrameRunner features = detector.frameRunner;
                    if (features != null) {
                        features.reset();
                    }
                    DetectionGate gate = detector.detectionGate;
                    if (gate != null) {
                        // Clearing the hop count and cooldown makes the next detection need a full
                        // run of hops again.
                        gate.hopCount = 0;
                        gate.cooldownRemaining = 0;
                    }
                    detector.sensitivity.reset();
                }
            }
            silenceMs = 0;
            silentNotified = false;
            phase = ListenPhase.LISTENING;
        }
    }

    public final void applyAlarmState() {
        boolean ringing = alarmRinging;
        // A ringing alarm pauses like pause but with its own reason.
        if (ringing) {
            pauseReason = "An alarm is ringing.";
            errorPaused = false;
            audioSource.stop();
            abortCapture(pauseReason);
            handler.removeCallbacks(silenceCheckTask);
            prefs.setStatus(ListenStatus.PAUSED, "An alarm is ringing.");
            updateForeground();
            return;
        }
        // When the alarm stops, any pause reason is cleared, not only the alarm's; listening
        // restarts if allowed, or the user pause status is restored.
        pauseReason = null;
        errorPaused = false;
        if (canListen()) {
            startListening();
        } else if (paused) {
            prefs.setStatus(ListenStatus.PAUSED, "Listening paused.");
        }
        updateForeground();
    }

    /**
     * Generic type erasure lets a checked exception be thrown without a declaration; the
     * RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
