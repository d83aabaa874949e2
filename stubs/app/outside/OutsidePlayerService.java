/*
 * Stand-in for the outside players the app drives: Apple Music (com.apple.android.music) and
 * Audible (com.audible.application). Neither app exists here, so this media browser service plays
 * their part: its media session obeys the transport commands the app sends (play, pause, skip,
 * seek, play from URI / search / media id) and reports metadata and playback state as a real
 * player would. It plays no audio.
 */
package app.outside;

import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.service.media.MediaBrowserService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OutsidePlayerService extends MediaBrowserService {
  /** What the player can play: media id to {title, artist}. Tests and the run fill it. */
  public static final Map<String, String[]> catalog = new LinkedHashMap<>();
  /** The session of the running service, for tests that follow it directly. */
  public static MediaSession session;
  /** Commands received, oldest first, e.g. "playFromSearch:Road Trip". */
  public static final List<String> commands = new ArrayList<>();

  private final List<String> queue = new ArrayList<>();
  private int current = -1;

  @Override
  public void onCreate() {
    super.onCreate();
    session = new MediaSession(this, "OutsidePlayer");
    session.setCallback(new MediaSession.Callback() {
      @Override public void onPlay() { commands.add("play"); setState(PlaybackState.STATE_PLAYING, position()); }
      @Override public void onPause() { commands.add("pause"); setState(PlaybackState.STATE_PAUSED, position()); }
      @Override public void onStop() { commands.add("stop"); setState(PlaybackState.STATE_STOPPED, 0L); }
      @Override public void onSeekTo(long pos) { commands.add("seekTo:" + pos); setState(state(), pos); }
      @Override public void onSkipToNext() { commands.add("next"); playIndex(current + 1); }
      @Override public void onSkipToPrevious() { commands.add("previous"); playIndex(Math.max(0, current - 1)); }
      @Override public void onSkipToQueueItem(long id) { commands.add("skipTo:" + id); playIndex((int) id); }
      @Override public void onPlayFromMediaId(String mediaId, Bundle extras) { commands.add("playFromMediaId:" + mediaId); playAll(mediaId); }
      @Override public void onPlayFromUri(Uri uri, Bundle extras) { commands.add("playFromUri:" + uri); playAll(null); }
      @Override public void onPlayFromSearch(String query, Bundle extras) {
        commands.add("playFromSearch:" + query);
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        String match = null;
        for (Map.Entry<String, String[]> e : catalog.entrySet()) {
          if (q.contains(e.getValue()[0].toLowerCase(Locale.ROOT))) { match = e.getKey(); break; }
        }
        playAll(match);
      }
      @Override public void onCustomAction(String action, Bundle extras) { commands.add("custom:" + action); }
    });
    session.setActive(true);
    setSessionToken(session.getSessionToken());
  }

  private void playAll(String first) {
    queue.clear();
    queue.addAll(catalog.keySet());
    List<MediaSession.QueueItem> items = new ArrayList<>();
    for (int i = 0; i < queue.size(); i++) {
      String[] t = catalog.get(queue.get(i));
      items.add(new MediaSession.QueueItem(new MediaDescription.Builder().setMediaId(queue.get(i)).setTitle(t[0]).setSubtitle(t[1]).build(), i));
    }
    session.setQueue(items);
    playIndex(first == null ? 0 : Math.max(0, queue.indexOf(first)));
  }

  private void playIndex(int index) {
    if (index < 0 || index >= queue.size()) {
      return;
    }
    current = index;
    String[] t = catalog.get(queue.get(index));
    session.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_MEDIA_ID, queue.get(index))
        .putString(MediaMetadata.METADATA_KEY_TITLE, t[0]).putString(MediaMetadata.METADATA_KEY_ARTIST, t[1])
        .putLong(MediaMetadata.METADATA_KEY_DURATION, 180000L).build());
    setState(PlaybackState.STATE_PLAYING, 0L);
  }

  private int state() {
    PlaybackState s = session.getController().getPlaybackState();
    return s == null ? PlaybackState.STATE_NONE : s.getState();
  }

  private long position() {
    PlaybackState s = session.getController().getPlaybackState();
    return s == null ? 0L : s.getPosition();
  }

  private void setState(int state, long position) {
    PlaybackState.Builder b = new PlaybackState.Builder().setState(state, position, state == PlaybackState.STATE_PLAYING ? 1f : 0f)
        .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_SEEK_TO
            | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_QUEUE_ITEM);
    if (current >= 0) {
      b.setActiveQueueItemId(current);
    }
    session.setPlaybackState(b.build());
  }

  @Override
  public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
    return new BrowserRoot("root", null);
  }

  @Override
  public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
    List<MediaBrowser.MediaItem> items = new ArrayList<>();
    for (Map.Entry<String, String[]> e : catalog.entrySet()) {
      items.add(new MediaBrowser.MediaItem(new MediaDescription.Builder().setMediaId(e.getKey())
          .setTitle(e.getValue()[0]).setSubtitle(e.getValue()[1]).build(), MediaBrowser.MediaItem.FLAG_PLAYABLE));
    }
    result.sendResult(items);
  }

  @Override
  public void onDestroy() {
    session.release();
    session = null;
    super.onDestroy();
  }
}
