/*
 * Performs one of several small jobs picked by kind when invoked, returning Unit, an OkHttp
 * client, a JSON value from UpdateManager or a BusySnapshot. Kinds 4 and 5 bracket a pause of the
 * ambient listening service: 4 marks the running instance suspended, and 5 clears that mark and
 * may restart listening. Kind 10 gathers the device's busy state using UpdateManager's context.
 * Any kind outside 0 to 10 falls through the switch and builds a client with longer timeouts.
 */
package app.launch;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.update.MediaActivity;
import wake.StopEvent;
import wake.ListenPhase;
import app.media.MusicController;
import app.playback.PlaybackHolder;
import app.readaloud.TtsSessionHolder;
import app.readaloud.UtteranceTracker;
import app.update.BusySnapshot;
import app.update.UpdateManager;
import calls.CallState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;
import kotlin.UninitializedPropertyAccessException;
import norlelia.PreferenceStore;
import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.home.HomeActivity;

public final class ServiceConfigFactory implements Function0 {
    public final int kind;

    public ServiceConfigFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Defaults read only by kind 10: the device counts as interactive and no media counts as
        // playing unless the checks below say otherwise.
        boolean interactive = true;

        boolean knownMediaPlaying = false;

        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1: {
                MusicController holder = MusicController.Companion.getInstance();
                return Unit.INSTANCE;
            }
            case 2: {
                PlaybackHolder.Provider holder = PlaybackHolder.instance;
                return Unit.INSTANCE;
            }
            case 3: {
                // Short client: connect, read and whole-call timeouts are each 3000 ms, so one
                // call gives up after 3 s in total.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.MILLISECONDS;
                builder.connectTimeout(3000L, unit);
                builder.readTimeout(3000L, unit);
                builder.callTimeout(3000L, unit);
                return builder.build();
            }
            case 4: {
                boolean running = AmbientListenService.running;
                AmbientListenService service = AmbientListenService.instance;
                // Only a live instance is touched, and with no instance the call does nothing. The
                // flag set here is what kind 5 checks before rearming.
                if (service != null) {
                    service.suspended = true;
                }
                return Unit.INSTANCE;
            }
            case 5: {
                boolean running = AmbientListenService.running;
                AmbientListenService service = AmbientListenService.instance;
                // Acts only after kind 4 has set the suspension; otherwise this call leaves the
                // service alone.
                if (service != null && service.suspended) {
                    service.suspended = false;
                    // Listening restarts only when the service is not paused, is still in the
                    // LISTENING phase and the preference store reports it enabled. In any other
                    // state the suspension is just cleared.
                    if (!service.paused && service.phase == ListenPhase.LISTENING) {
                        PreferenceStore prefs = service.prefs;
                        if (prefs == null) {
                            throw new UninitializedPropertyAccessException("prefs");
                        }
                        if (prefs.isEnabled()) {
                            service.startListening();
                            Log.i("AmbientListenService", "wake listening rearmed after speech");
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 6: {
                int count = HomeActivity.instanceCount;
                return Unit.INSTANCE;
            }
            // Kinds 7, 8 and 9 each return the JSON form of one UpdateManager call's result to the
            // caller.
            case 7: {
                int count = HomeActivity.instanceCount;
                return UpdateManager.INSTANCE.startInstallIfReady().toJson();
            }
            case 8: {
                int count = HomeActivity.instanceCount;
                UpdateManager manager = UpdateManager.INSTANCE;
                return manager.getCurrentState().toJson();
            }
            case 9: {
                int count = HomeActivity.instanceCount;
                return UpdateManager.INSTANCE.startUpdate(false).toJson();
            }
            case 10: {
                // Needs UpdateManager's context to have been set; otherwise this kind throws
                // before any check runs.
                Context ctx = UpdateManager.ctx;
                if (ctx == null) {
                    throw new UninitializedPropertyAccessException("ctx");
                }
                // One elapsed-realtime reading both stamps media activity and becomes the
                // snapshot's time, so the two values agree.
                long now = SystemClock.elapsedRealtime();
                // Being in a call counts as media playing without asking the audio service;
                // otherwise AudioManager.isMusicActive decides, and a failed query counts as
                // silent.
                if (!CallState.inCall) {
                    boolean musicActive = false;
                    try {
                        AudioManager audioManager = ctx.getSystemService(AudioManager.class);
                        if (audioManager != null) {
                            musicActive = audioManager.isMusicActive();
                        }
                    } catch (RuntimeException e) {
                        musicActive = false;
                    }
                    if (musicActive) {
                        knownMediaPlaying = true;
                        MediaActivity.lastActiveAtMillis = Long.valueOf(now);
                    }
                } else {
                    knownMediaPlaying = true;
                    MediaActivity.lastActiveAtMillis = Long.valueOf(now);
                }
                boolean voiceTurnActive = false;
                try {
                    // This is true for any event-bus state other than StopEvent.
                    voiceTurnActive = !Objects.equals(AmbientListenService.stateBus.getValue(), StopEvent.INSTANCE);
                } catch (RuntimeException e) {
                    // not listening when the state cannot be read
                }
                boolean speaking = false;
                try {
                    final UtteranceTracker it = TtsSessionHolder.session;
                    if (it != null && it.isSpeaking()) {
                        speaking = true;
                    }
                } catch (RuntimeException e) {
                    // not speaking when the session cannot be read
                }
                // Read after the stamping above, so it equals now when media is active and
                // otherwise keeps whatever earlier value the field held.
                Long lastActive = MediaActivity.lastActiveAtMillis;
                try {
                    PowerManager powerManager = ctx.getSystemService(PowerManager.class);
                    if (powerManager != null) {
                        interactive = powerManager.isInteractive();
                    }
                } catch (RuntimeException e) {
                    // counted as interactive when the power state cannot be read
                }
                // Example: in a call with the screen off and nothing speaking, knownMediaPlaying
                // is true, lastActive equals now and interactive is false.
                return new BusySnapshot(voiceTurnActive, speaking, knownMediaPlaying, lastActive, interactive, now);
            }
        }

        // Reached by every kind other than 0 to 10: 15 s connect and 30 s read timeouts, retries
        // on connection failure, and redirect responses returned to the caller instead of
        // followed.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(15L, unit);
        builder.readTimeout(30L, unit);
        builder.retryOnConnectionFailure(true);
        builder.followRedirects(false);
        return builder.build();
    }
}
