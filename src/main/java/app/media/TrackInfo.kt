/*
 * Holds a track's title, artist and album, any of which may be null.
 */
package app.media

class TrackInfo(@JvmField val title: String?, @JvmField val artist: String?, @JvmField val album: String?)
