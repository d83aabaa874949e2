/*
 * Reads one Apple Music session through its MediaController and converts its metadata and queue
 * into MetadataInfo and QueueEntry values, reading afresh from the controller on each call. It
 * also keeps a map of callbacks keyed by any object, and a Handler on the main looper.
 */
package app.media

import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper

/** One Apple Music media session, with the callbacks registered on it. */
class MediaSessionWrapper(@JvmField val controller: MediaController) {
    @JvmField
    val callbacks: MutableMap<Any, MediaController.Callback> = HashMap()

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    fun metadata(): MetadataInfo? {
        val metadata = controller.metadata ?: return null
        // No title means null is returned; the artist falls back to the album artist, then to an
        // empty string.
        val title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE) ?: return null
        val artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST)
            ?: metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST) ?: ""
        // getLong yields 0 for an absent duration, and the call below turns that value, or any
        // negative one, into null.
        val duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION)
        val art: Bitmap? = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
        return MetadataInfo(
            title, artist, metadata.getString(MediaMetadata.METADATA_KEY_ALBUM),
            if (duration > 0L) duration else null, art,
            metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID),
        )
    }

    fun isPlaying(): Boolean = controller.playbackState?.state == PlaybackState.STATE_PLAYING

    fun queue(): ArrayList<QueueEntry> {
        val out = ArrayList<QueueEntry>()
        // A null queue from the controller returns the empty list. A missing title or subtitle
        // becomes an empty string, while the nullable description fills the album slot.
        for (item in controller.queue ?: return out) {
            val description = item.description
            out.add(
                QueueEntry(
                    item.queueId, description.title?.toString() ?: "", description.subtitle?.toString() ?: "",
                    description.description?.toString(),
                ),
            )
        }
        return out
    }
}
