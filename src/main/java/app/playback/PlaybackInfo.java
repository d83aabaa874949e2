/*
 * Holds one immutable snapshot of the page's player, which PlaybackHolder turns into session
 * state, metadata and a notification.
 */
package app.playback;

/** One snapshot of the page's own player, as the page reports it. */
public final class PlaybackInfo {
  public final boolean active;
  public final String source;
  public final String title;
  public final String subtitle;
  public final String artwork;
  /**
   * Length in seconds, or null when unknown, in which case no duration goes into the metadata.
   */
  public final Double duration;
  public final double position;
  public final boolean playing;
  /**
   * Playback speed given to the session only while playing; a paused state gets 0.
   */
  public final double rate;
  public final boolean canNext;

  public PlaybackInfo(boolean active, String source, String title, String subtitle, String artwork, Double duration,
      double position, boolean playing, double rate, boolean canNext) {
    this.active = active;
    this.source = source;
    this.title = title;
    this.subtitle = subtitle;
    this.artwork = artwork;
    this.duration = duration;
    this.position = position;
    this.playing = playing;
    this.rate = rate;
    this.canNext = canNext;
  }
}
