package app.playback;

/** When the page's player was last seen playing (elapsed-realtime ms; 0 before that). */
public final class PlaybackClock {
  public static volatile long lastActiveAt;

  private PlaybackClock() {
  }
}
