package app.media

/** A transport command for the Apple Music session. */
sealed class Command

object KeepCurrent : Command()

object SkipNext : Command()

class SkipToItem(@JvmField val queueId: Long) : Command()

class PlayTrack(@JvmField val track: QueueTrack) : Command()

object Restart : Command()

object Stop : Command()
