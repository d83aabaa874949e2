/*
 * Builds the intents that hand a playback step to the Apple Music app, limited to its package and
 * started as a new task. Only the two intent-based step types are accepted, and any other step
 * throws. searchExtras builds the MediaStore search extras for a title and an artist.
 */
package app.media

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore

/** Intents that open Apple Music at a playlist or a search. */
object MusicIntents {
    const val PACKAGE = "com.apple.android.music"

    @JvmStatic
    fun intentFor(step: PlaybackItem): Intent = when (step) {
        is OpenUriItem -> Intent(Intent.ACTION_VIEW, step.uri)
            .setPackage(PACKAGE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        is OpenSearchItem -> {
            val intent = Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)
                .setPackage(PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(SearchManager.QUERY, step.query)
            // The step's extras are added after the query, so an extra keyed SearchManager.QUERY
            // replaces it.
            for ((key, value) in step.extras) {
                intent.putExtra(key, value)
            }
            intent
        }

        else -> throw IllegalArgumentException("not an intent step: " + step.mechanism)
    }

    @JvmStatic
    fun searchExtras(title: String, artist: String): Bundle {
        val extras = Bundle()
        extras.putString(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE)
        extras.putString(MediaStore.EXTRA_MEDIA_TITLE, title)
        extras.putString(MediaStore.EXTRA_MEDIA_ARTIST, artist)
        // The query joins title and artist with a space, so "Song" and "Band" give "Song Band".
        extras.putString(SearchManager.QUERY, "$title $artist")
        return extras
    }
}
