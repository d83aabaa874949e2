/*
 * Replaces the music controller's visible queue with a new track list and, if autoPlay is set,
 * applies the queue's next action to the session. It returns "no-session" when no session
 * resolves, and "inactive" when the queue needs a resync or is not active, without touching the
 * queue in either case. On success, tracks that leave the list are recorded in removedKeys,
 * listeners are notified and "ok" is returned. The now-playing view is refreshed in every outcome.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import app.media.QueueTrack;
import app.media.MediaSessionWrapper;
import app.media.MusicController;
import app.media.KeepCurrent;
import app.media.PlaybackQueue;
import app.media.TrackNames;

import net.raldatix.rundellos.ui.home.HomeActivity;

public final class TrackQueueUpdate implements Function0 {

	public final HomeActivity activity;
	public final List tracks;
	public final boolean autoPlay;

	public TrackQueueUpdate(HomeActivity activity, List tracks, boolean autoPlay) {
		this.activity = activity;
		this.tracks = tracks;
		this.autoPlay = autoPlay;
	}

	@Override
	public final Object invoke() {
		MusicController controller = activity.getMusicController();
		List newTracks = tracks;
		MediaSessionWrapper session = controller.resolveSession();
		String result;
		if (session == null) {
			result = "no-session";
		} else {
			PlaybackQueue queue = controller.getSkipGuard();
			// needsResync is set by the music "stop" action, so updates are refused after a stop
			// until something clears it.
			if (!queue.needsResync) {
				boolean active = queue.active;
				if (active) {
					ArrayList items = queue.visibleItems;
					if (active) {
						Set removedKeys = queue.removedKeys;
						// Remember tracks dropped from the queue, unless they are playing now
						Iterator iterator = items.iterator();
						while (iterator.hasNext()) {
							QueueTrack item = (QueueTrack) iterator.next();
							boolean kept = false;
							if (!newTracks.isEmpty()) {
								Iterator candidates = newTracks.iterator();
								while (candidates.hasNext()) {
									// Each old item is compared against every new track with
									// sameItem, which costs old times new comparisons.
									if (PlaybackQueue.sameItem((QueueTrack) candidates.next(), item)) {
										kept = true;
										break;
									}
								}
							}
							QueueTrack current = queue.current;
							boolean isCurrent = current != null && PlaybackQueue.sameItem(current, item);
							if (!kept && !isCurrent) {
								// Keys come from title and artist. For example, with old items A,
								// B and C, current track B and new list A and D, only C's key is
								// added, because B is playing.
								removedKeys.add(TrackNames.keyOf(item.title, item.artist));
							}
						}
						for (QueueTrack track : (List<QueueTrack>) newTracks) {
							// A track that is back in the new list is no longer treated as
							// removed. Re-adding a removed D clears its key here.
							removedKeys.remove(TrackNames.keyOf(track.title, track.artist));
						}
						items.clear();
						items.addAll(newTracks);
						// The pending key and title are dropped once the list is replaced.
						queue.pendingKey = null;
						queue.pendingTitle = null;
					}
					if (autoPlay) {
						ArrayList sessionQueue = session.queue();
						long now = ((Number) controller.getClock().invoke()).longValue();
						// Uses the same rule as the music "next" action: take the queue's action
						// only while it is enabled, active and non-empty, otherwise KeepCurrent.
						controller.handleCommand(session,
								queue.enabled && queue.active && !items.isEmpty()
										? queue.actionFromQueue(sessionQueue, now)
										: KeepCurrent.INSTANCE);
					}
					// Listeners are notified even without autoPlay, because the visible list
					// itself has changed.
					controller.notifyListeners();
					result = "ok";
				} else {
					result = "inactive";
				}
			} else {
				result = "inactive";
			}
		}
		activity.refreshNowPlaying();
		return result;
	}
}
