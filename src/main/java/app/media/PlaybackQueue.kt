package app.media

/**
 * The playlist guard: which tracks belong to the started playlist, the up-next items still to
 * play, and the skips made to keep playback on them.
 */
class PlaybackQueue {
    class Stats(val active: Boolean, val skips: Int, val medianSkipLatencyMs: Long?, val queueVisible: Boolean)

    @JvmField val keys = HashSet<String>()
    @JvmField var active = false
    @JvmField var enabled = false
    @JvmField var historyMode = false
    @JvmField var queueVisible = false
    @JvmField val visibleItems = ArrayList<QueueTrack>()
    @JvmField var current: QueueTrack? = null
    @JvmField var expected: QueueTrack? = null
    @JvmField var lastSkipAt: Long? = null
    @JvmField var restoreDeadline: Long? = null
    @JvmField val skipLatencies = ArrayList<Long>()
    @JvmField var awaitingFirst = true
    @JvmField var currentTitle: String? = null
    @JvmField var currentArtist: String? = null
    @JvmField var currentMediaId: String? = null
    @JvmField var mismatchSince: Long? = null
    @JvmField var mismatchKey: Any? = null
    @JvmField var mismatchCount = 0
    @JvmField var retries = 0
    @JvmField val maxRetries = 3
    @JvmField val removedKeys = HashSet<String>()
    @JvmField var needsResync = false
    @JvmField var pendingKey: String? = null
    @JvmField var pendingTitle: String? = null

    companion object {
        @JvmStatic
        fun sameTrack(item: QueueTrack, title: String?, artist: String?, album: String?): Boolean =
            TrackNames.key(item.title, item.artist) == TrackNames.key(title, artist)

        @JvmStatic
        fun sameItem(a: QueueTrack, b: QueueTrack): Boolean =
            if (a.catalogId != null && b.catalogId != null) a.catalogId == b.catalogId
            else TrackNames.key(a.title, a.artist) == TrackNames.key(b.title, b.artist)
    }

    /** Loads the tracks of a playlist; a non-empty [order] is followed as the up-next queue. */
    fun load(trackKeys: Set<String>, guard: Boolean, order: List<QueueTrack>) {
        keys.clear()
        keys.addAll(trackKeys)
        enabled = guard
        active = trackKeys.isNotEmpty() || order.isNotEmpty()
        historyMode = order.isNotEmpty()
        visibleItems.clear()
        visibleItems.addAll(order)
        current = null
        expected = null
        lastSkipAt = null
        restoreDeadline = null
        mismatchSince = null
        mismatchKey = null
        mismatchCount = 0
        retries = 0
        removedKeys.clear()
        needsResync = false
        pendingKey = null
        pendingTitle = null
        awaitingFirst = true
    }

    /** True when the track belongs to the loaded playlist (any track matches an empty one). */
    fun matches(title: String?, artist: String?, mediaId: String?): Boolean {
        val key = TrackNames.key(title, artist)
        if (removedKeys.contains(key)) return false
        return keys.isEmpty() || keys.contains(key)
    }

    /** Replay of the whole playlist, used when the queue gives nothing better. */
    fun fallbackAction(): Command = Restart

    /** Moves to the next up-next item: by its queue id when the session's queue holds it. */
    fun actionFromQueue(sessionQueue: List<QueueEntry>?, now: Long): Command {
        val next = visibleItems.firstOrNull() ?: return fallbackAction()
        expected = next
        lastSkipAt = now
        val entry = sessionQueue?.firstOrNull { sameTrack(next, it.title, it.artist, it.album) }
        return if (entry != null) SkipToItem(entry.id) else PlayTrack(next)
    }

    fun stats(): Stats {
        val sorted = skipLatencies.sorted()
        val median = if (sorted.isEmpty()) null else sorted[sorted.size / 2]
        return Stats(active, mismatchCount, median, queueVisible)
    }
}
