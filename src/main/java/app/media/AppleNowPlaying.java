/*
 * An immutable now-playing snapshot: track text, play state, position and duration, artwork, guard
 * flag, playlist id and an up-next list. toJson writes every nullable field as JSONObject.NULL, so
 * each key is always present. equals and hashCode cover all ten fields in the same order, so equal
 * snapshots hash alike.
 */
package app.media;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppleNowPlaying {
  public final String title;
  public final String artist;
  public final String album;
  public final boolean playing;
  public final Long positionMs;
  public final Long durationMs;
  public final String artworkDataUrl;
  public final boolean guardActive;
  public final String playlistId;
  public final List upNext;

  public AppleNowPlaying(String title, String artist, String album, boolean playing, Long positionMs, Long durationMs, String artworkDataUrl, boolean guardActive, String playlistId, List upNext) {
    this.title = title;
    this.artist = artist;
    this.album = album;
    this.playing = playing;
    this.positionMs = positionMs;
    this.durationMs = durationMs;
    this.artworkDataUrl = artworkDataUrl;
    this.guardActive = guardActive;
    this.playlistId = playlistId;
    this.upNext = upNext;
  }

  public final JSONObject toJson() throws JSONException {
    // The source tag is constant. title and artist go in directly, since equals and hashCode treat
    // them as non-null, while album, the two times, artwork and playlistId map null to
    // JSONObject.NULL.
    JSONObject json = new JSONObject().put("source", "apple-music").put("title", this.title).put("artist", this.artist)
        .put("album", this.album == null ? JSONObject.NULL : this.album).put("playing", this.playing)
        .put("positionMs", this.positionMs == null ? JSONObject.NULL : this.positionMs)
        .put("durationMs", this.durationMs == null ? JSONObject.NULL : this.durationMs)
        .put("artworkDataUrl", this.artworkDataUrl == null ? JSONObject.NULL : this.artworkDataUrl).put("guardActive", this.guardActive)
        .put("playlistId", this.playlistId == null ? JSONObject.NULL : this.playlistId);
    // Each queued entry becomes an object with title, artist and catalogId, in list order. An
    // empty upNext gives an empty array, not a missing key.
    JSONArray upcoming = new JSONArray();
    // upNext must hold QueueTrack entries, or this cast throws ClassCastException.
    for (QueueTrack entry : (List<QueueTrack>) this.upNext) {
      upcoming.put(new JSONObject().put("title", entry.title).put("artist", entry.artist).put("catalogId", entry.catalogId == null ? JSONObject.NULL : entry.catalogId));
    }
    // JSONObject.put returns the same object, so with is json with the array added.
    JSONObject with = json.put("upNext", upcoming);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(with, "put(...)");
    return with;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AppleNowPlaying)) {
      return false;
    }
    AppleNowPlaying that = (AppleNowPlaying) other;
    // title and artist are compared with equals, so a null title here throws NullPointerException.
    // The nullable fields use areEqual, where two nulls count as equal.
    if (!this.title.equals(that.title)) {
      return false;
    }
    if (!this.artist.equals(that.artist)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.album, that.album)) {
      return false;
    }
    if (this.playing != that.playing) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.positionMs, that.positionMs)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.durationMs, that.durationMs)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.artworkDataUrl, that.artworkDataUrl)) {
      return false;
    }
    if (this.guardActive != that.guardActive) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.playlistId, that.playlistId)) {
      return false;
    }
    // List equality is element by element in order, so it relies on the queue entries' own equals.
    if (!this.upNext.equals(that.upNext)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds fields with multiplier 31 in declaration order, with null adding 0. For example, title
    // "a" (97) and artist "b" (98) give (97*31+98)*31 = 96255 before album is added.
    int v = (this.title.hashCode() * 31 + this.artist.hashCode()) * 31;
    v = ((v + (this.album == null ? 0 : this.album.hashCode())) * 31 + Boolean.hashCode(this.playing)) * 31;
    v = (v + (this.positionMs == null ? 0 : this.positionMs.hashCode())) * 31;
    v = (v + (this.durationMs == null ? 0 : this.durationMs.hashCode())) * 31;
    v = ((v + (this.artworkDataUrl == null ? 0 : this.artworkDataUrl.hashCode())) * 31 + Boolean.hashCode(this.guardActive)) * 31;
    v = (v + (this.playlistId == null ? 0 : this.playlistId.hashCode())) * 31;
    // upNext is added last without a further multiply, closing the 31-fold.
    return this.upNext.hashCode() + v;
  }

  @Override
  public String toString() {
    return "AppleNowPlaying(title=" + this.title + ", artist=" + this.artist + ", album=" + this.album + ", playing=" + this.playing + ", positionMs=" + this.positionMs + ", durationMs=" + this.durationMs + ", artworkDataUrl=" + this.artworkDataUrl + ", guardActive=" + this.guardActive + ", norvalePlaylistId=" + this.playlistId + ", upNext=" + this.upNext + ")";
  }
}
