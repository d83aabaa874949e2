package app.media

import android.net.Uri

/** One way of starting a playlist; steps whose mechanism starts with "controller." use the session. */
sealed class PlaybackItem(@JvmField val mechanism: String)

class UriItem(@JvmField val uri: Uri) : PlaybackItem("controller.playFromUri")

class SearchItem(@JvmField val query: String, @JvmField val extras: Map<String, String>) : PlaybackItem("controller.playFromSearch")

class OpenUriItem(@JvmField val uri: Uri) : PlaybackItem("intent.uri")

class OpenSearchItem(@JvmField val query: String, @JvmField val extras: Map<String, String>) : PlaybackItem("intent.search")
