package app.media

/** A library playlist to start, with the tracks it should play. */
class AppleMusicPlaylist(
    @JvmField val id: String,
    @JvmField val libraryId: String,
    @JvmField val name: String,
    @JvmField val shuffle: Boolean,
    @JvmField val skipGuard: Boolean,
    @JvmField val tracks: List<QueueTrack>,
    @JvmField val order: List<QueueTrack>,
) {
    companion object {
        @JvmField
        val ID_PATTERN = Regex("p\\.[A-Za-z0-9]{1,64}")
    }

    fun trackKeys(): Set<String> = tracks.mapTo(HashSet()) { TrackNames.key(it.title, it.artist) }
}
