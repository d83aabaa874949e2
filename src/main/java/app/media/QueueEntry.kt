package app.media

/** One item of the session's play queue. */
class QueueEntry(@JvmField val id: Long, @JvmField val title: String, @JvmField val artist: String, @JvmField val album: String?)
