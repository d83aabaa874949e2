/*
 * Reads the state of one Audible media session through its MediaController. isPlaying and
 * getPosition read the current PlaybackState on every call. getMetadata builds an AudibleMetadata
 * from the session's MediaMetadata, falling back to a second key where the first is empty.
 */
package app.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.SystemClock;

/** One Audible media session. */
public final class AudibleSession {
  public final MediaController controller;

  public AudibleSession(MediaController controller) {
    this.controller = controller;
  }

  public boolean isPlaying() {
    PlaybackState state = controller.getPlaybackState();
    return state != null && state.getState() == PlaybackState.STATE_PLAYING;
  }

  /** Current position in ms, extrapolated while playing; null when the session reports none. */
  public Long getPosition() {
    PlaybackState state = controller.getPlaybackState();
    // A negative reported position counts as no position, so the result is null, the same as when
    // there is no state.
    if (state == null || state.getPosition() < 0L) {
      return null;
    }
    if (state.getState() != PlaybackState.STATE_PLAYING) {
      return state.getPosition();
    }
    // While playing, the stored position is only as fresh as its last update, so the time since
    // then, scaled by playback speed, is added. For example, 10000 ms updated 2000 ms ago at speed
    // 1.5 gives 13000 ms. A negative product never lowers the position.
    long elapsed = SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime();
    return state.getPosition() + Math.max(0L, (long) (state.getPlaybackSpeed() * elapsed));
  }

  public AudibleMetadata getMetadata() {
    MediaMetadata metadata = controller.getMetadata();
    if (metadata == null) {
      return null;
    }
    String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
    // Without a title no metadata is returned at all, even when author or artwork exist.
    if (title == null) {
      return null;
    }
    String author = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
    if (author == null) {
      author = metadata.getString(MediaMetadata.METADATA_KEY_AUTHOR);
    }
    long duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
    Bitmap artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
    if (artwork == null) {
      artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
    }
    // A missing author becomes an empty string. A duration of zero or less, which is what getLong
    // gives for an absent key, becomes null.
    return new AudibleMetadata(title, author != null ? author : "", duration > 0L ? Long.valueOf(duration) : null, artwork);
  }
}
