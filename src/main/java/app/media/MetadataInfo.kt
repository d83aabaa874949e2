/*
 * Holds one session track's metadata; album, duration, artwork and media id may be null.
 */
package app.media

import android.graphics.Bitmap

class MetadataInfo(
    @JvmField val title: String,
    @JvmField val artist: String,
    @JvmField val album: String?,
    @JvmField val duration: Long?,
    @JvmField val art: Bitmap?,
    @JvmField val mediaId: String?,
)
