/*
 * Takes a named transport command from the home screen and applies it through the MediaController
 * of a resolved session, then refreshes the matching status view whatever the outcome. The action
 * is first checked against the controller's transportActions set, then a session is resolved, and
 * only then is a command sent. For music, "previous", "next" and "stop" also work with the
 * controller's PlaybackQueue: "previous" sets its restore deadline, "next" may advance through the
 * local queue, and "stop" clears the queue entirely. For Audible, the 30-second skips compute
 * their own seek targets from the session position.
 */
package app.bridge;

import android.media.session.MediaController;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import app.media.AudibleMetadata;
import app.media.MediaSessionWrapper;
import app.media.MusicController;
import app.media.KeepCurrent;
import app.media.PlaybackQueue;
import app.media.AudibleController;
import app.media.AudibleSession;

import net.raldatix.rundellos.ui.home.HomeActivity;

/**
 * Runs one transport action on the music session (mode 0) or the Audible session (any other mode)
 * and returns "ok", "unknown-action" or "no-session". An action listed in transportActions but
 * matched by no case still returns "ok".
 */
public final class MediaControlTask implements Function0 {

	public final int mode;
	public final HomeActivity activity;
	public final String action;

	public MediaControlTask(int mode, String action, HomeActivity activity) {
		this.mode = mode;
		this.activity = activity;
		this.action = action;
	}

	@Override
	public final Object invoke() {
		String result = "ok";
		// Only the forward30 branch fills this in, from the session metadata.
		Long duration = null;
		switch (mode) {
		case 0: {
			MusicController controller = activity.getMusicController();
			if (!MusicController.Companion.getTransportActions().contains(action)) {
				result = "unknown-action";
			} else {
				MediaSessionWrapper session = controller.resolveSession();
				if (session == null) {
					result = "no-session";
				} else {
					// Switching on the hash and then checking equals keeps string matching
					// correct. A string whose hash collides with a case but is a different string
					// breaks out with no command and still returns "ok".
					int hashCode = action.hashCode();
					MediaController mediaController = session.controller;
					kotlin.jvm.functions.Function0 clock = controller.getClock();
					PlaybackQueue queue = controller.getSkipGuard();
					switch (hashCode) {
					case -1273775369:
						if (!action.equals("previous")) {
							break;
						}
						// Sets the restore deadline to the controller clock's current reading plus
						// 10000 before skipping back.
						queue.restoreDeadline = ((Number) clock.invoke()).longValue() + 10000L;
						mediaController.getTransportControls().skipToPrevious();
						break;
					case 3377907:
						if (!action.equals("next")) {
							break;
						}
						// Advance through the local queue when it holds tracks
						if (queue.active) {
							ArrayList items = queue.visibleItems;
							// The local-queue path needs at least one non-null item. A queue of
							// only nulls falls through to the session's own skipToNext below.
							if (!CollectionsKt.filterNotNull(items).isEmpty()) {
								ArrayList sessionQueue = session.queue();
								long now = ((Number) clock.invoke()).longValue();
								// handleCommand gets the queue's chosen action only while the
								// queue is enabled, active and non-empty, and gets KeepCurrent
								// otherwise.
								controller.handleCommand(session,
										queue.enabled && queue.active && !items.isEmpty()
												? queue.actionFromQueue(sessionQueue, now)
												: KeepCurrent.INSTANCE);
								break;
							}
						}
						mediaController.getTransportControls().skipToNext();
						break;
					case 3443508:
						if (!action.equals("play")) {
							break;
						}
						mediaController.getTransportControls().play();
						break;
					case 3540994:
						if (!action.equals("stop")) {
							break;
						}
						// Stop pauses the session rather than stopping it. It then resets every
						// queue field and sets needsResync, so TrackQueueUpdate reports "inactive"
						// until the queue is resynced.
						mediaController.getTransportControls().pause();
						queue.enabled = false;
						queue.active = false;
						queue.visibleItems.clear();
						queue.current = null;
						queue.removedKeys.clear();
						queue.needsResync = true;
						queue.pendingKey = null;
						queue.pendingTitle = null;
						queue.restoreDeadline = null;
						controller.setActivePlaylist(null);
						controller.setBrowserSession(null);
						queue.keys.clear();
						break;
					case 106440182:
						if (!action.equals("pause")) {
							break;
						}
						mediaController.getTransportControls().pause();
						break;
					default:
						break;
					}
				}
			}
			activity.refreshNowPlaying();
			return result;
		}
		default: {
			AudibleController audibleController = activity.getAudibleController();
			if (!AudibleController.transportActions.contains(action)) {
				result = "unknown-action";
			} else {
				AudibleSession session = audibleController.resolveSession();
				if (session == null) {
					result = "no-session";
				} else {
					int hashCode = action.hashCode();
					MediaController mediaController = session.controller;
					switch (hashCode) {
					case -1396675196: {
						if (!action.equals("back30")) {
							break;
						}
						Long position = session.getPosition();
						// Missing positions count as 0 and the result is floored at 0: a position
						// of 12000 gives max(0, -18000) = 0.
						long target = Math.max(0L, (position != null ? position.longValue() : 0L) - 30000L);
						mediaController.getTransportControls().seekTo(target);
						break;
					}
					case 3443508:
						if (!action.equals("play")) {
							break;
						}
						mediaController.getTransportControls().play();
						break;
					case 106440182:
						if (!action.equals("pause")) {
							break;
						}
						mediaController.getTransportControls().pause();
						break;
					case 2097806306: {
						if (!action.equals("forward30")) {
							break;
						}
						Long position = session.getPosition();
						// A missing position counts as 0. For example, 100000 plus 30000 is
						// 130000, which a duration of 115000 clamps to 115000; with a null or
						// non-positive duration, 130000 is used unclamped.
						long target = (position != null ? position.longValue() : 0L) + 30000L;
						AudibleMetadata metadata = session.getMetadata();
						if (metadata != null) {
							duration = metadata.durationMs;
						}
						// Never seek past the known duration
						long clamped = duration != null && duration.longValue() > 0L
								? Math.min(duration.longValue(), target)
								: target;
						mediaController.getTransportControls().seekTo(clamped);
						break;
					}
					default:
						break;
					}
				}
			}
			// The status refresh runs for every outcome, including unknown-action and no-session.
			activity.refreshAudibleStatus();
			return result;
		}
		}
	}
}
