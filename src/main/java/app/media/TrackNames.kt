package app.media

import java.util.Locale

/** Keys that identify a track by title and artist, ignoring case and spacing. */
object TrackNames {
    private val spaces = Regex("\\s+")

    private fun normalize(value: String?): String =
        (value ?: "").trim().replace(spaces, " ").lowercase(Locale.ROOT)

    @JvmStatic
    fun key(title: String?, artist: String?): String = normalize(title) + "\n" + normalize(artist)

    @JvmStatic
    fun keyOf(title: String?, artist: String?): String = key(title, artist)
}
