package app.media;

/** A playable item found by a media-browser search. */
public final class SearchResult {
  public final String mediaId;
  public final String title;

  public SearchResult(String mediaId, String title) {
    this.mediaId = mediaId;
    this.title = title;
  }
}
