package app.playback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import java.util.List;

import net.raldatix.rundellos.media.MediaPlaybackService;

/**
 * Mirrors the page's own player in a media session of this app, so the system (lock screen,
 * notification, other players) sees what plays.
 */
public final class PlaybackHolder {
  public static final Provider instance = new Provider();
  public static boolean wasPlaying;

  public final Context context;
  public final MediaSession mediaSession;
  public final AudioFocusController focus;
  public PlaybackInfo info;
  public String artworkKey;
  public Bitmap artwork;
  public List shownContent;
  /** The playback state last given to the session. */
  public PlaybackState lastSnapshot;

  /** Creates the holder on first use, bound to the application context. */
  public static final class Provider {
    private PlaybackHolder holder;

    public synchronized PlaybackHolder get(Context context) {
      if (holder == null) {
        Context app = context.getApplicationContext();
        holder = new PlaybackHolder(app != null ? app : context);
      }
      return holder;
    }
  }

  public PlaybackHolder(Context context) {
    this.context = context;
    this.mediaSession = new MediaSession(context, "RundellosPlayer");
    this.focus = new AudioFocusController(context);
  }

  /** Gives the session the snapshot's state and position. */
  public void update(PlaybackInfo info) {
    long actions = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
        | PlaybackState.ACTION_SEEK_TO;
    if (info.canNext) {
      actions |= PlaybackState.ACTION_SKIP_TO_NEXT;
    }
    PlaybackState state = new PlaybackState.Builder()
        .setActions(actions)
        .setState(info.playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, (long) (info.position * 1000.0),
            info.playing ? (float) info.rate : 0.0F)
        .build();
    mediaSession.setPlaybackState(state);
    lastSnapshot = state;
    if (!mediaSession.isActive()) {
      mediaSession.setActive(true);
    }
  }

  /** Gives the session the current title, subtitle and artwork, and shows its notification. */
  public void refresh(boolean playing) {
    PlaybackInfo info = this.info;
    if (info == null) {
      return;
    }
    MediaMetadata.Builder metadata = new MediaMetadata.Builder()
        .putString(MediaMetadata.METADATA_KEY_TITLE, info.title)
        .putString(MediaMetadata.METADATA_KEY_ARTIST, info.subtitle)
        .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, info.title)
        .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, info.subtitle);
    if (info.duration != null) {
      metadata.putLong(MediaMetadata.METADATA_KEY_DURATION, (long) (info.duration.doubleValue() * 1000.0));
    }
    if (artwork != null) {
      metadata.putBitmap(MediaMetadata.METADATA_KEY_ART, artwork);
    }
    mediaSession.setMetadata(metadata.build());
    try {
      Intent intent = new Intent(context, MediaPlaybackService.class);
      if (playing) {
        context.startForegroundService(intent);
      } else {
        // A paused player keeps its notification up to date but does not start the service.
        if (MediaPlaybackService.running) {
          context.startService(intent);
        }
      }
    } catch (RuntimeException ignored) {
      // Starting the service is not allowed from the background; the session still has the state.
    }
  }
}
