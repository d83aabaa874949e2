/*
 * Registered on a MediaController, it calls updatePlaybackMetadata on the target whenever the
 * session's metadata, playback state or queue changes. The new values passed in are ignored, so
 * the target must read them from the session itself.
 */
package app.media

import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import app.core.MultiAdapter

/** Forwards session changes of the followed session to the skip guard update. */
class ControllerCallback(val kind: Int, val target: MultiAdapter) : MediaController.Callback() {
    override fun onMetadataChanged(metadata: MediaMetadata?) {
        target.updatePlaybackMetadata()
    }

    override fun onPlaybackStateChanged(state: PlaybackState?) {
        target.updatePlaybackMetadata()
    }

    override fun onQueueChanged(queue: MutableList<MediaSession.QueueItem>?) {
        target.updatePlaybackMetadata()
    }
}
