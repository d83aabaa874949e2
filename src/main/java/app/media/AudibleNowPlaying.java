/*
 * Holds one snapshot of the Audible session and turns it into the JSON object sent to the page.
 * The constructor stores the six values as given. toJson always marks the object with source
 * "audible" and active true. It writes a missing position, duration or artwork as an explicit JSON
 * null, so those three keys stay present.
 */
package app.media;

import org.json.JSONException;
import org.json.JSONObject;

/** What the Audible session plays now, as pushed to the page. */
public final class AudibleNowPlaying {
  public final String title;
  public final String author;
  public final boolean playing;
  public final Long positionMs;
  public final Long durationMs;
  public final String artworkDataUrl;

  public AudibleNowPlaying(String title, String author, boolean playing, Long positionMs, Long durationMs, String artworkDataUrl) {
    this.title = title;
    this.author = author;
    this.playing = playing;
    this.positionMs = positionMs;
    this.durationMs = durationMs;
    this.artworkDataUrl = artworkDataUrl;
  }

  public final JSONObject toJson() throws JSONException {
    return new JSONObject().put("source", "audible").put("active", true).put("title", this.title).put("author", this.author)
        .put("playing", this.playing)
        .put("positionMs", this.positionMs == null ? JSONObject.NULL : this.positionMs)
        .put("durationMs", this.durationMs == null ? JSONObject.NULL : this.durationMs)
        .put("artworkDataUrl", this.artworkDataUrl == null ? JSONObject.NULL : this.artworkDataUrl);
  }
}
