/*
 * Carries out one of four home-screen actions chosen by mode, with payload as its single string
 * input. Mode 0 speaks the payload through the shared text-to-speech session. Mode 1 parses a
 * playback snapshot and applies it to the shared PlaybackHolder: it loads artwork, takes or drops
 * audio focus and refreshes the shown media state, or tears all of that down when there is no
 * active snapshot. Mode 2 switches reminders off and unregisters them in the background; any other
 * mode syncs reminders, first asking for notification permission when it is needed. Mode 1 also
 * reads and writes static state shared with other playback code, PlaybackHolder.wasPlaying and
 * PlaybackClock.lastActiveAt.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

import androidx.work.impl.utils.CancelWorkRunnable;
import alarms.ReminderAlarms;
import kotlin.collections.CollectionsKt;
import androidx.work.Constraints;
import app.home.status.Strings;
import androidx.work.impl.WorkManagerImpl;
import app.json.JsonFields;
import app.playback.ArtworkLoadTask;
import app.playback.AudioFocusController;
import app.playback.AudioFocusListener;
import app.playback.PlaybackHolder;
import app.playback.PlaybackInfo;
import app.readaloud.TtsSessionHolder;
import reminders.ReminderNotifier;
import reminders.ReminderScheduler;
import reminders.ReminderStore;
import server.ServerRegistry;
import app.playback.PlaybackClock;
import reminders.ReminderUnregisterTask;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;

import net.raldatix.rundellos.media.MediaPlaybackService;
import net.raldatix.rundellos.ui.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeActionRunnable implements Runnable {

	/**
	 * Selects the branch in run(): 0, 1 and 2 have their own cases, and every other value falls to
	 * the default reminder-sync case.
	 */
	public final int mode;
	public final HomeActivity activity;
	public final String payload;

	public HomeActionRunnable(int mode, String payload, HomeActivity activity) {
		this.mode = mode;
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0: {
			TtsSessionHolder.instance.getSession(activity).speak(payload);
			return;
		}
		case 1: {
			PlaybackHolder holder = PlaybackHolder.instance.get(activity);
			// Stays null when the payload is null, blank or not valid JSON, which sends control to
			// the teardown branch below.
			PlaybackInfo info = null;
			// Parse the playback snapshot JSON; invalid input counts as no snapshot
			if (payload != null && !StringsKt.isBlank(payload)) {
				JSONObject obj;
				try {
					obj = new JSONObject(payload);
				} catch (JSONException e) {
					obj = null;
				}
				if (obj != null) {
					Double rateValue = JsonFields.optDouble("rate", obj);
					// A missing, zero or negative rate falls back to 1.0, so "rate":0 gives 1.0
					// while "rate":1.5 is kept.
					double rate = rateValue != null && rateValue.doubleValue() > 0.0 ? rateValue.doubleValue() : 1.0;
					boolean active = obj.optBoolean("active", false);
					// Only the exact value "music" is kept; a missing or any other source is
					// treated as "podcast".
					String source = Intrinsics.areEqual(obj.optString("source"), "music") ? "music" : "podcast";
					String title = JsonFields.optString("title", obj);
					String subtitle = JsonFields.optString("subtitle", obj);
					String artworkPath = JsonFields.optString("artworkPath", obj);
					// An empty artworkPath becomes null, meaning the snapshot has no artwork.
					String artworkUrl = artworkPath.length() == 0 ? null : artworkPath;
					Double durationValue = JsonFields.optDouble("durationSeconds", obj);
					// A missing or non-positive duration is stored as null, which marks the length
					// as unknown.
					Double duration = durationValue != null && durationValue.doubleValue() > 0.0 ? durationValue : null;
					Double positionValue = JsonFields.optDouble("positionSeconds", obj);
					double position = positionValue != null ? positionValue.doubleValue() : 0.0;
					if (position < 0.0) {
						position = 0.0;
					}
					boolean playing = obj.optBoolean("playing", false);
					boolean canNext = obj.optBoolean("canNext", false);
					info = new PlaybackInfo(active, source, title, subtitle, artworkUrl, duration, position, playing,
							rate, canNext);
				}
			}
			if (info != null && info.active) {
				// The timestamp is taken while playing and also on the first paused snapshot after
				// playback, because wasPlaying still holds the previous state until the next line
				// overwrites it.
				if (info.playing || PlaybackHolder.wasPlaying) {
					PlaybackClock.lastActiveAt = SystemClock.elapsedRealtime();
				}
				PlaybackHolder.wasPlaying = info.playing;
				holder.info = info;
				String artwork = info.artwork;
				// Artwork is reloaded only when its key changes. The old bitmap is dropped at once
				// so it is not shown alongside the new track.
				if (!Intrinsics.areEqual(artwork, holder.artworkKey)) {
					holder.artworkKey = artwork;
					holder.artwork = null;
					if (artwork != null) {
						ServerRegistry registry = ServerRegistry.INSTANCE;
						Context app = holder.context;
						String base = registry.forContext(app).current().url;
						String resolved;
						// An https URL is used as it is, and a path starting with "/" is joined to
						// the current server's base URL. Anything else, such as a plain http URL,
						// leaves resolved null and no load starts.
						if (StringsKt.startsWith(artwork, "https://", false)) {
							resolved = artwork;
						} else if (StringsKt.startsWith(artwork, "/", false)) {
							resolved = Strings.joinPath(base, artwork);
						} else {
							resolved = null;
						}
						if (resolved != null) {
							// Loads the image on a started daemon thread named "media-artwork",
							// keeping network and decode work off the calling thread.
							ThreadsKt.thread(true, true, null, "media-artwork", -1,
									new ArtworkLoadTask(holder, resolved, base, artwork, 0));
						}
					}
				}
				holder.update(info);
				if (info.playing) {
					AudioFocusController focus = holder.focus;
					String source = info.source;
					focus.playing = true;
					// Request audio focus once while playing
					if (focus.focusRequest == null) {
						AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
								.setContentType(source.equals("music") ? AudioAttributes.CONTENT_TYPE_MUSIC : AudioAttributes.CONTENT_TYPE_SPEECH).build();
						AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
								.setAudioAttributes(attributes).setWillPauseWhenDucked(true)
								.setAcceptsDelayedFocusGain(false);
						AudioFocusListener listener = focus.focusListener;
						Looper mainLooper = Looper.getMainLooper();
						AudioFocusRequest request = builder.setOnAudioFocusChangeListener(listener,
								new Handler(mainLooper)).build();
						if (focus.audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
							focus.focusRequest = request;
						}
					}
				} else {
					holder.focus.playing = false;
				}
				// A fingerprint of what the media UI shows. While playing, the UI refreshes on
				// every snapshot because the position moves; while paused, it refreshes only when
				// title, subtitle, play state, next-availability or bitmap changed.
				List tracks = CollectionsKt.listOf(info.title, info.subtitle, info.playing, info.canNext,
						holder.artwork);
				if (info.playing || !tracks.equals(holder.shownContent)) {
					holder.shownContent = tracks;
					holder.refresh(info.playing);
				}
			} else {
				// Nothing active: clear state, release focus and stop the service
				if (PlaybackHolder.wasPlaying) {
					// Stamps the time only when playback was running before this empty snapshot,
					// marking when activity ended.
					PlaybackClock.lastActiveAt = SystemClock.elapsedRealtime();
				}
				PlaybackHolder.wasPlaying = false;
				holder.info = null;
				holder.artwork = null;
				holder.artworkKey = null;
				holder.lastSnapshot = null;
				holder.shownContent = null;
				AudioFocusController focus = holder.focus;
				focus.playing = false;
				focus.resumeOnFocus = false;
				// Abandons any held focus and forgets it, so the next playing snapshot builds a
				// fresh request.
				AudioFocusRequest request = focus.focusRequest;
				if (request != null) {
					focus.audioManager.abandonAudioFocusRequest(request);
				}
				focus.focusRequest = null;
				// The session is reset and deactivated only if it is still active, so repeated
				// empty snapshots do nothing here.
				if (holder.mediaSession.isActive()) {
					// STATE_NONE at position 0, set before the session is deactivated.
					PlaybackState state = new PlaybackState.Builder().setState(PlaybackState.STATE_NONE, 0L, 0.0F).build();
					holder.mediaSession.setPlaybackState(state);
					holder.mediaSession.setActive(false);
				}
				// A RuntimeException from stopService is swallowed so that teardown never throws
				// out of run().
				try {
					Context context = holder.context;
					context.stopService(new Intent(context, MediaPlaybackService.class));
				} catch (RuntimeException ignored) {
				}
			}
			return;
		}
		case 2: {
			Handler mainHandler = ReminderNotifier.MAIN_HANDLER;
			ReminderCallback callback = new ReminderCallback(1, payload, activity);
			Context applicationContext = activity.getApplicationContext();
			ReminderStore store = new ReminderStore(applicationContext);
			SharedPreferences prefs = store.prefs;
			// commit() writes synchronously. Both flags are therefore stored before alarms are
			// cancelled and the unregister thread starts.
			prefs.edit().putBoolean("enabled", false).commit();
			prefs.edit().putBoolean("pendingUnregister", true).commit();
			new ReminderAlarms(applicationContext).cancelAll();
			Constraints constraints = ReminderScheduler.DEFAULT_CONSTRAINTS;
			WorkManagerImpl scheduler = WorkManagerImpl.getInstance(applicationContext);
			// Cancels the periodic sync work by its unique name on WorkManager's own background
			// executor.
			CancelWorkRunnable cancelTask = CancelWorkRunnable.forName("reminder-sync-periodic", scheduler, true);
			scheduler.getWorkTaskExecutor().executeOnBackgroundThread(cancelTask);
			ReminderUnregisterTask unregisterTask = new ReminderUnregisterTask(applicationContext, store, callback, 7);
			// Unregistration runs on a plain new thread and reports through the mode-1
			// ReminderCallback built above.
			new Thread(unregisterTask).start();
			return;
		}
		default: {
			// The payload is parked in pendingReminderRequestId. HomeResultCallback mode 2 syncs it once
			// the launcher returns.
			boolean requestPermission = ReminderNotifier.needsNotificationPermission(activity);
			if (requestPermission) {
				activity.pendingReminderRequestId = payload;
				activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
			} else {
				// The permission is not needed, so the sync starts at once with the same mode-0
				// callback that the permission result path uses.
				ReminderNotifier.syncInBackground(activity, new ReminderCallback(0, payload, activity));
			}
			return;
		}
		}
	}
}
