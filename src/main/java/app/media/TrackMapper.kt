package app.media

/** Sort key for history items: the track now playing goes after the others. */
object TrackMapper {
    @JvmStatic
    fun sortKey(item: QueueTrack, title: String?, artist: String?, album: String?): Int =
        if (PlaybackQueue.sameTrack(item, title, artist, album)) 1 else 0
}
