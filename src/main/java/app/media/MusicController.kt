/*
 * Drives a music player's media session to start a requested playlist and reports what is playing.
 * play() builds a pending request with four start steps, and advance() tries them in turn, either
 * through the session's transport controls or by launching an intent. awaitPlayback() then polls
 * on the main looper until the playing track matches the request or 8000 ms pass, and on timeout
 * it falls through to the next step. finish() ends a request once and hands a LaunchResult to its
 * callback. resolveSession() keeps the controller callback on whichever session is current, and
 * buildState() turns that session into snapshots for listeners.
 */
package app.media

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import util.AndroidCompat
import app.core.MultiAdapter
import app.crash.SwitchFunction
import app.launch.ContextAction
import app.launch.ServiceConfigFactory
import net.raldatix.rundellos.music.MediaNotificationListener
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections

class MusicController(context: Context, sessionProbe: SourceProbe, connectBrowser: (Any?) -> Any?, disconnectBrowser: () -> Any?) {

    companion object {
        @Volatile
        var instance: MusicController? = null

        val transportActions: Set<String> = setOf("play", "pause", "next", "previous", "stop")

        /**
         * Requests shuffle through the support-library custom action with mode argument 1. A
         * RuntimeException from a player that rejects it is dropped, so shuffle never stops a
         * start step.
         */
        fun enableShuffle(session: MediaSessionWrapper) {
            try {
                val extras = Bundle()
                extras.putInt("android.support.v4.media.session.action.ARGUMENT_SHUFFLE_MODE", 1)
                session.controller.transportControls
                    .sendCustomAction("android.support.v4.media.session.action.SET_SHUFFLE_MODE", extras)
            } catch (ignored: RuntimeException) {
            }
        }
    }

    var session: MediaSessionWrapper? = null
    var browserSession: MediaSessionWrapper? = null
    /**
     * The start request in progress, or null. Every async path compares against it by identity, so
     * callbacks for a finished or superseded request do nothing.
     */
    var pending: PendingRequestState? = null
    var activePlaylist: AppleMusicPlaylist? = null
    /**
     * Result of the most recent finished start; statusJson() reports it as lastStart.
     */
    var lastStart: LaunchResult? = null
    /**
     * Set once the sessions-changed listener is registered, so repeated start() calls register it
     * only once.
     */
    var listening = false
    /**
     * The new art is compared with lastArtwork by identity, and lastArtworkUrl caches the encoded
     * data URL, so an unchanged bitmap isn't encoded again on each snapshot.
     */
    var lastArtwork: Bitmap? = null
    var lastArtworkUrl: String? = null
    val sessionProbe: SourceProbe = sessionProbe
    val clock: () -> Any? = ElapsedRealtimeFunction.ELAPSED_REALTIME
    val scheduler = LooperScheduler(Looper.getMainLooper())
    /**
     * Starts the intent of an open step through the given context.
     */
    val launcher: (Any?) -> Any? = ContextAction(context, 5)
    /**
     * Controller-wide queue state that feeds buildState() and statusJson(). play() resets it, and
     * awaitPlayback() loads it only once a start is confirmed.
     */
    val skipGuard = PlaybackQueue()
    val installedCheck: () -> Any? = SourceProbe(context, 0)
    var onLaunched: () -> Any? = ServiceConfigFactory(1)
    val connectBrowser: (Any?) -> Any? = connectBrowser
    val disconnectBrowser: () -> Any? = disconnectBrowser
    /**
     * Falls back to the passed context when it has no application context.
     */
    val appContext: Context = context.applicationContext ?: context
    val listeners = ArrayList<(Any?) -> Any?>()
    /**
     * Serves as the key into each session's callbacks map, so resolveSession() can find and remove
     * the callback it registered.
     */
    val controllerCallback = MultiAdapter(21, this)
    val sessionsListener = SessionsChangedListener(0, this)

    /** Tries the next start step of [state], or finishes it with an error when none is left. */
    fun advance(state: PendingRequestState) {
        // A stale call for a request that is no longer pending is ignored.
        if (pending !== state) return
        val steps = state.steps
        if (state.index >= steps.size) {
            finish(state, false, null, state.error ?: "Apple Music did not start the playlist")
            return
        }
        // The index moves past this step before it runs, so each failure path below can call
        // advance() again to reach the next step. With four steps, the recursion reaches finish()
        // after at most four failures.
        val step = steps[state.index++]
        // The first two steps drive the session's transport controls; the open steps start an
        // activity and need no session.
        if (step !is OpenUriItem && step !is OpenSearchItem) {
            val session = resolveSession()
            // With no session, ask for one just once: the index goes back so this same step is
            // retried when connectBrowser calls back.
            if (session == null && !state.sessionRequested) {
                state.sessionRequested = true
                state.index--
                connectBrowser { found: Any? -> SwitchFunction(this, 3, state).invoke(found) }
                return
            }
            // No session even after asking: this step fails and the next one is tried.
            if (session == null) {
                state.error = "no Apple Music session"
                advance(state)
                return
            }
            if (state.request.shuffle) {
                enableShuffle(session)
            }
            try {
                if (step is UriItem) {
                    session.controller.transportControls.playFromUri(step.uri, Bundle())
                } else if (step is SearchItem) {
                    val extras = Bundle()
                    // Only string extras are copied; for a playlist start, these carry the name as
                    // focus, playlist and query.
                    for ((key, value) in step.extras) {
                        extras.putString(key, value)
                    }
                    session.controller.transportControls.playFromSearch(step.query, extras)
                }
            } catch (e: RuntimeException) {
                // The error names the rejected step's mechanism and stays as the final message if
                // no later step succeeds.
                state.error = "Apple Music rejected " + step.mechanism
                advance(state)
                return
            }
        } else {
            try {
                // ActivityNotFoundException and SecurityException both count as a failed open;
                // other exceptions are not caught here.
                launcher(MusicIntents.intentFor(step))
            } catch (e: ActivityNotFoundException) {
                state.error = "Apple Music could not be opened"
                advance(state)
                return
            } catch (e: SecurityException) {
                state.error = "Apple Music could not be opened"
                advance(state)
                return
            }
        }
        // Each step that was sent gets 8000 ms from now to show matching playback before advance()
        // moves on.
        awaitPlayback(state, step, (clock() as Number).toLong() + 8000L)
    }

    /** Applies a transport command to the given session. */
    fun handleCommand(session: MediaSessionWrapper, command: Command) {
        when (command) {
            KeepCurrent -> {
            }

            SkipNext -> session.controller.transportControls.skipToNext()

            is SkipToItem -> session.controller.transportControls.skipToQueueItem(command.queueId)

            is PlayTrack -> {
                val track = command.track
                try {
                    // The search query joins title and artist with a space; failures from the
                    // player are dropped.
                    val query = track.title + " " + track.artist
                    val extras = MusicIntents.searchExtras(track.title, track.artist)
                    session.controller.transportControls.playFromSearch(query, extras)
                } catch (ignored: RuntimeException) {
                }
            }

            Restart -> {
                val playlist = activePlaylist
                if (playlist != null) {
                    var order = playlist.order
                    val tracks = playlist.tracks
                    // An empty order stays empty. Otherwise the order is rebuilt from all tracks,
                    // shuffled when the playlist shuffles and in track order when it doesn't.
                    if (order.isNotEmpty()) {
                        if (playlist.shuffle) {
                            val shuffled = tracks.toMutableList()
                            Collections.shuffle(shuffled)
                            order = shuffled
                        } else {
                            order = tracks
                        }
                    }
                    // Restarting goes through play(), so any pending start is superseded and the
                    // skip guard is reset as for a new request.
                    play(
                        AppleMusicPlaylist(playlist.id, playlist.libraryId, playlist.name, playlist.shuffle, playlist.skipGuard, tracks, order),
                        ResultHandler(6),
                    )
                }
            }

            Stop -> {
                session.controller.transportControls.pause()
                // Clearing the playlist removes its id from later snapshots.
                activePlaylist = null
            }
        }
    }

    fun start() {
        val context = appContext
        // Without notification access the session list can't be read, so nothing is registered or
        // sent.
        if (!NotificationAccess.hasNotificationAccess(context)) return
        try {
            if (!listening) {
                val systemService = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
                systemService.addOnActiveSessionsChangedListener(sessionsListener, ComponentName(context, MediaNotificationListener::class.java), Handler(Looper.getMainLooper()))
                listening = true
            }
        } catch (ignored: SecurityException) {
            // A refused registration leaves listening false, so a later start() tries again.
            return
        }
        resolveSession()
        notifyListeners()
    }

    fun buildState(session: MediaSessionWrapper): AppleNowPlaying? {
        // No metadata gives a null snapshot, which listeners receive as is.
        val metadata = session.metadata() ?: return null
        val playing = session.isPlaying()
        val playbackState = session.controller.playbackState
        // Position is null when unknown, the stored value when not playing, and extrapolated while
        // playing.
        val position: Long? = if (playbackState == null || playbackState.position < 0L) {
            null
        } else if (playbackState.state != PlaybackState.STATE_PLAYING) {
            playbackState.position
        } else {
            // Extrapolate from the last reported position while playing.
            val elapsed = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
            val reported = playbackState.position
            (playbackState.playbackSpeed * elapsed).toLong().coerceAtLeast(0L) + reported
        }
        val art = metadata.art
        val artworkUrl: String?
        if (art != null) {
            if (art !== lastArtwork) {
                lastArtwork = art
                lastArtworkUrl = AndroidCompat.bitmapToDataUrl(art)
            }
            artworkUrl = lastArtworkUrl
        } else {
            artworkUrl = null
        }
        val guard = skipGuard
        val stats = guard.stats()
        val playlistId = activePlaylist?.id
        // Copied so the snapshot doesn't change when the guard's list is later cleared or
        // refilled.
        val items = guard.visibleItems.toList()
        return AppleNowPlaying(metadata.title, metadata.artist, metadata.album, playing, position, metadata.duration, artworkUrl, stats.active, playlistId, items)
    }

    fun finish(state: PendingRequestState, ok: Boolean, mechanism: String?, error: String?) {
        if (pending !== state) return
        // Cleared before the callback runs, so a callback that calls play() finds nothing pending
        // to supersede.
        pending = null
        state.timer = null
        // viaBrowser is true only when the request used the browser connection and the successful
        // mechanism starts with "controller.".
        val viaBrowser = state.usedBrowser && mechanism != null && mechanism.startsWith("controller.")
        val result = LaunchResult(ok, mechanism, (clock() as Number).toLong() - state.startedAt, error, viaBrowser)
        lastStart = result
        state.callback(result)
    }

    fun notifyListeners() {
        // With no listeners no snapshot is built, which also skips artwork encoding.
        if (listeners.isEmpty()) return
        val current = session
        val state = if (current != null) buildState(current) else null
        // Iterates over a copy so a listener may add or remove listeners; all listeners get the
        // same snapshot, possibly null.
        for (listener in listeners.toList()) {
            listener(state)
        }
    }

    /** Polls until the expected playlist plays, or moves on to the next step after [deadline]. */
    fun awaitPlayback(state: PendingRequestState, step: PlaybackItem, deadline: Long) {
        if (pending !== state) return
        val session = resolveSession()
        val metadata = session?.metadata()
        // Success needs a session, metadata, active playback, and a track that the per-request
        // guard accepts by title, artist and media id.
        if (session != null && metadata != null && session.isPlaying() &&
            state.guard.matches(metadata.title, metadata.artist, metadata.mediaId)
        ) {
            val request = state.request
            if (request.shuffle) {
                enableShuffle(session)
            }
            // Only now does the controller-wide guard get the request's tracks, skip setting and
            // order, and the request becomes the active playlist.
            skipGuard.load(request.trackKeys(), request.skipGuard, request.order)
            activePlaylist = request
            // onLaunched runs only when an open step started playback, and only after finish() has
            // delivered the result.
            val launched = step is OpenUriItem || step is OpenSearchItem
            finish(state, true, step.mechanism, null)
            if (launched) {
                onLaunched()
            }
            notifyListeners()
            return
        }
        // Past the deadline this step fails and the next is tried.
        if ((clock() as Number).toLong() >= deadline) {
            state.error = "Apple Music did not start the playlist"
            advance(state)
            return
        }
        val scheduler = this.scheduler
        val runnable = Runnable { awaitPlayback(state, step, deadline) }
        // Polls again every 250 ms, about 32 times in the 8000 ms window. The stored timer lets
        // play() cancel the queued poll when a new request supersedes this one.
        scheduler.handler.postDelayed(runnable, 250L)
        state.timer = { scheduler.handler.removeCallbacks(runnable) }
    }

    /** Moves the controller callback to the current Apple Music session, if it changed. */
    fun resolveSession(): MediaSessionWrapper? {
        // The live probe takes priority; browserSession is used only when the probe finds nothing.
        val found = sessionProbe() as MediaSessionWrapper? ?: browserSession
        val current = session
        // An unchanged session keeps its callback where it is.
        if (found == current) return found
        if (current != null) {
            // Errors while detaching from the old session are swallowed, so the switch still
            // happens.
            runCatching {
                val callback = current.callbacks.remove(controllerCallback)
                if (callback != null) {
                    current.controller.unregisterCallback(callback)
                }
            }
        }
        if (found != null) {
            val callbacks = found.callbacks
            // The map check keeps one registered callback per session even when the same session
            // is resolved again.
            if (!callbacks.containsKey(controllerCallback)) {
                val callback = ControllerCallback(0, controllerCallback)
                callbacks[controllerCallback] = callback
                found.controller.registerCallback(callback, found.handler)
            }
        }
        // Can become null, which leaves no session until a later probe finds one.
        session = found
        return found
    }

    fun play(request: AppleMusicPlaylist, callback: (Any?) -> Any?) {
        val previous = pending
        if (previous != null) {
            // Cancels the old poll and reports "superseded" with its elapsed time to the old
            // callback before the new request takes over.
            previous.timer?.invoke()
            pending = null
            val elapsed = (clock() as Number).toLong() - previous.startedAt
            previous.callback(LaunchResult(false, null, elapsed, "superseded", false))
        }
        val controllerGuard = skipGuard
        // Resets the controller-wide guard, so snapshots show no queue until the new start is
        // confirmed.
        controllerGuard.active = false
        controllerGuard.queueVisible = false
        controllerGuard.visibleItems.clear()
        controllerGuard.lastSkipAt = null
        controllerGuard.skipLatencies.clear()
        controllerGuard.awaitingFirst = true
        controllerGuard.currentTitle = null
        controllerGuard.currentArtist = null
        controllerGuard.currentMediaId = null
        // A separate guard that only recognises the requested tracks while the start is pending;
        // it is loaded with an empty order.
        val guard = PlaybackQueue()
        guard.load(request.trackKeys(), request.skipGuard, emptyList())
        val startedAt = (clock() as Number).toLong()
        val name = request.name
        val extras = mapOf(
            "android.intent.extra.focus" to "vnd.android.cursor.item/playlist",
            "android.intent.extra.playlist" to name,
            "query" to name,
        )
        // The library id is appended to the path as given, without encoding.
        val uri = Uri.parse("https://music.apple.com/library/playlist/" + request.libraryId)
        // Start steps, tried in this order until playback is confirmed.
        val items = listOf<PlaybackItem>(
            UriItem(uri), SearchItem(name, extras), OpenUriItem(uri), OpenSearchItem(name, extras),
        )
        val state = PendingRequestState(request, callback, startedAt, items, guard)
        // Set before the installed check because finish() ignores any state that isn't pending.
        pending = state
        if (!(installedCheck() as Boolean)) {
            finish(state, false, null, "Apple Music is not installed")
            return
        }
        // Attaches to any current session before the first step runs.
        resolveSession()
        advance(state)
    }

    @Throws(JSONException::class)
    fun statusJson(offlineEnabled: Boolean, notificationAccess: Boolean, installed: Boolean): String {
        val last = lastStart
        // sessionActive asks the probe afresh instead of using the cached session.
        val status = JSONObject().put("installed", installed).put("notificationAccess", notificationAccess)
            .put("offlineEnabled", offlineEnabled).put("sessionActive", sessionProbe() != null)
        val stats = skipGuard.stats()
        // Absent values, such as a missing median latency or mechanism, become JSON null rather
        // than being left out.
        val guardJson = JSONObject().put("active", stats.active).put("skips", stats.skips)
            .put("medianSkipLatencyMs", stats.medianSkipLatencyMs ?: JSONObject.NULL)
            .put("queueVisible", stats.queueVisible)
        val withGuard = status.put("skipGuard", guardJson)
        // lastStart is JSON null until some start has finished.
        val lastJson: Any = if (last == null) {
            JSONObject.NULL
        } else {
            JSONObject().put("mechanism", last.mechanism ?: JSONObject.NULL).put("ok", last.ok)
                .put("viaBrowser", last.viaBrowser).put("elapsedMs", last.elapsedMs)
                .put("error", last.error ?: JSONObject.NULL)
        }
        return withGuard.put("lastStart", lastJson).toString()
    }
}
