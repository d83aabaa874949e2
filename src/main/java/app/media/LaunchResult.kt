package app.media

/** Outcome of one playlist start. */
class LaunchResult(
    @JvmField val ok: Boolean,
    @JvmField val mechanism: String?,
    @JvmField val elapsedMs: Long,
    @JvmField val error: String?,
    @JvmField val viaBrowser: Boolean,
)
