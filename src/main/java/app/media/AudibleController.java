/*
 * Runs one title request at a time: play stores a PendingTrackRequest in pendingRequest, and each
 * later step (the browser callback, complete, handleMissing, tryStart, finish) first checks that
 * this request is still pending, so a superseded request's late callbacks do nothing. Stages
 * advance through request.attempts: 0 while the browser search runs, 1 after the session search, 2
 * after the app was opened. tryStart polls on the main-thread handler until the title plays or the
 * deadline passes. finish clears the pending request, cancels the poll, records lastStart and
 * calls the request's callback, while listeners separately receive now-playing snapshots.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.ResultScriptCallback;
import app.crash.SwitchFunction;
import net.raldatix.rundellos.music.MediaNotificationListener;
import util.AndroidCompat;

/**
 * Follows the Audible media session and starts titles: a look through the media browser's library first, then a
 * search on the session, then the title's page opened in the app, each confirmed by playback.
 */
public final class AudibleController {
  public static final Set<String> transportActions = new HashSet<>(Arrays.asList("play", "pause", "back30", "forward30"));

  public final Context context;
  /**
   * Bound to the main looper, so polls and session-change callbacks run on the main thread.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final SourceProbe installedCheck;
  public final SourceProbe sessionProbe;
  public final AudibleBrowserHolder browserHolder;
  public final SetupAction connectBrowser;
  public final kotlin.jvm.functions.Function0 clock = ElapsedRealtimeReference.ELAPSED_REALTIME;
  public final ArrayList<kotlin.jvm.functions.Function1> listeners = new ArrayList<>();
  public final SessionsChangedListener sessionsListener = new SessionsChangedListener(1, this);
  /**
   * Media items found for a title, keyed by ASIN; complete fills it and cachedResult reads it.
   */
  public final HashMap<String, SearchResult> results = new HashMap<>();
  public kotlin.jvm.functions.Function0 playbackListener;
  public AudibleSession session;
  public AudibleSession browserSession;
  public PendingTrackRequest pendingRequest;
  public SearchResult lastResult;
  public LastStart lastStart;
  public boolean listening;
  /**
   * The artwork's data URL is kept with the bitmap it came from, so it is recomputed only when a
   * different bitmap object arrives.
   */
  private Bitmap lastArtwork;
  private String lastArtworkUrl;

  public AudibleController(Context context) {
    Context app = context.getApplicationContext();
    // Keeps the application context when there is one, falling back to the given context.
    this.context = app != null ? app : context;
    this.installedCheck = new SourceProbe(this.context, 2);
    this.sessionProbe = new SourceProbe(this.context, 3);
    this.browserHolder = new AudibleBrowserHolder(this.context);
    this.connectBrowser = new SetupAction(1, browserHolder, AudibleBrowserHolder.class, "connect", "connect(Lkotlin/jvm/functions/Function1;)V", 0, 1);
  }

  private long now() {
    return ((Number) clock.invoke()).longValue();
  }

  /**
   * Prefers the session the probe finds and falls back to the one the browser connection gave; the
   * result, null included, becomes the current session.
   */
  public AudibleSession resolveSession() {
    AudibleSession found = (AudibleSession) sessionProbe.invoke();
    if (found == null) {
      found = browserSession;
    }
    session = found;
    return found;
  }

  public AudibleSession currentSession() {
    return session;
  }

  public AudibleNowPlaying playbackFor(AudibleSession session) {
    AudibleMetadata metadata = session.getMetadata();
    // Null when the session has no metadata, so listeners then receive null.
    if (metadata == null) {
      return null;
    }
    String artworkUrl = null;
    if (metadata.artwork != null) {
      if (metadata.artwork != lastArtwork) {
        lastArtwork = metadata.artwork;
        lastArtworkUrl = AndroidCompat.bitmapToDataUrl(metadata.artwork);
      }
      artworkUrl = lastArtworkUrl;
    }
    return new AudibleNowPlaying(metadata.title, metadata.author, session.isPlaying(), session.getPosition(), metadata.durationMs, artworkUrl);
  }

  public void notifyListeners() {
    if (listeners.isEmpty()) {
      return;
    }
    AudibleSession current = session;
    AudibleNowPlaying state = current != null ? playbackFor(current) : null;
    // Iterates a copy so a listener may add or remove listeners while being called.
    for (kotlin.jvm.functions.Function1 listener : new ArrayList<>(listeners)) {
      listener.invoke(state);
    }
  }

  /** Follows session changes once notification access is granted. */
  public void refreshAccess() {
    // Without notification access nothing happens; the sessions listener is registered once,
    // guarded by listening, and a SecurityException ends the call before the session is resolved.
    if (!NotificationAccess.hasNotificationAccess(context)) {
      return;
    }
    try {
      if (!listening) {
        MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        manager.addOnActiveSessionsChangedListener(sessionsListener, new ComponentName(context, MediaNotificationListener.class), handler);
        listening = true;
      }
    } catch (SecurityException ignored) {
      return;
    }
    resolveSession();
    notifyListeners();
  }

  public void play(AudibleTitle title, ResultScriptCallback callback) {
    PendingTrackRequest previous = pendingRequest;
    // A request still pending is superseded: its poll is cancelled and its callback gets a failed
    // result marked "superseded".
    if (previous != null) {
      cancelTimer(previous);
      pendingRequest = null;
      previous.finished = true;
      previous.callback.invoke(new LaunchResult(false, null, now() - previous.startedAt, "superseded", false));
    }
    final PendingTrackRequest request = new PendingTrackRequest(title, callback, now());
    pendingRequest = request;
    lastResult = null;
    if (!((Boolean) installedCheck.invoke())) {
      finish(request, false, null, "Audible is not installed");
      return;
    }
    connectBrowser.invoke(new kotlin.jvm.functions.Function1<Object, Object>() {
      @Override
      public Object invoke(Object found) {
        // The browser answered for a request that has since been superseded or finished, so the
        // answer is ignored.
        if (pendingRequest != request) {
          return kotlin.Unit.INSTANCE;
        }
        browserSession = (AudibleSession) found;
        resolveSession();
        search(request);
        return kotlin.Unit.INSTANCE;
      }
    });
  }

  private void search(final PendingTrackRequest request) {
    MediaBrowser browser = browserHolder.browser;
    // Without a connected browser the library search is skipped and the next way is tried.
    if (browser == null || !browser.isConnected()) {
      handleMissing(request);
      return;
    }
    final SwitchFunction onResult = new SwitchFunction(this, 4, request);
    final String root = browser.getRoot();
    final MediaBrowser connected = browser;
    try {
      // The library's top level is looked through for the title: its ASIN in the media id, or
      // the same title.
      browser.subscribe(root, new MediaBrowser.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children) {
          connected.unsubscribe(root);
          SearchResult found = null;
          for (MediaBrowser.MediaItem item : children) {
            MediaDescription description = item.getDescription();
            String mediaId = item.getMediaId();
            String itemTitle = description.getTitle() != null ? description.getTitle().toString() : null;
            // The first playable item whose media id contains the ASIN, or whose title matches,
            // wins; onResult gets null when none does.
            if (item.isPlayable() && mediaId != null
                && (mediaId.contains(request.request.asin) || itemTitle != null && sameTitle(itemTitle, request.request.title))) {
              found = new SearchResult(mediaId, itemTitle);
              break;
            }
          }
          onResult.invoke(found);
        }

        @Override
        public void onError(String parentId) {
          connected.unsubscribe(root);
          onResult.invoke(null);
        }
      });
    } catch (RuntimeException e) {
      // A failing subscribe falls through to the next way.
      handleMissing(request);
    }
  }

  /** The result found earlier for the pending title, if any. */
  public SearchResult cachedResult() {
    PendingTrackRequest request = pendingRequest;
    return request != null ? results.get(request.request.asin) : null;
  }

  public void complete(PendingTrackRequest request, SearchResult result, String mechanism) {
    if (pendingRequest != request) {
      return;
    }
    // The result is cached by ASIN before playback is tried, so it stays even when playing fails.
    results.put(request.request.asin, result);
    AudibleSession current = resolveSession();
    if (current == null) {
      handleMissing(request);
      return;
    }
    try {
      current.controller.getTransportControls().playFromMediaId(result.mediaId, null);
    } catch (RuntimeException e) {
      handleMissing(request);
      return;
    }
    // Playback gets 8 seconds to show the title before the next way is tried.
    tryStart(request, mechanism, now() + 8000L);
  }

  /** Next way to start the title once the browser search gave nothing or did not play. */
  public void handleMissing(PendingTrackRequest request) {
    if (pendingRequest != request) {
      return;
    }
    AudibleSession current = resolveSession();
    // The session search is tried once: attempts becomes 1 before the call, so a throwing search
    // is not repeated and the title's page is opened instead; with no session it goes straight to
    // the page.
    if (current != null && request.attempts == 0) {
      request.attempts = 1;
      try {
        Bundle extras = new Bundle();
        extras.putString("android.intent.extra.focus", "vnd.android.cursor.item/audio");
        extras.putString("android.intent.extra.title", request.request.title);
        // The query is the title and author joined by a space, with the title also passed as an
        // extra.
        current.controller.getTransportControls().playFromSearch(request.request.title + " " + request.request.author, extras);
        tryStart(request, "controller.playFromSearch", now() + 8000L);
        return;
      } catch (RuntimeException ignored) {
      }
    }
    openInApp(request);
  }

  private void openInApp(PendingTrackRequest request) {
    // Stage 2 marks the last way; a timeout from here fails the request.
    request.attempts = 2;
    try {
      context.startActivity(AudibleIntents.audibleIntent(request.request.asin));
    } catch (ActivityNotFoundException | SecurityException e) {
      finish(request, false, null, "Audible could not be opened");
      return;
    }
    tryStart(request, "intent.product", now() + 8000L);
  }

  /** Polls every 250 ms until the title plays, or moves on after [deadline]. */
  public void tryStart(PendingTrackRequest request, String mechanism, long deadline) {
    if (pendingRequest != request) {
      return;
    }
    AudibleSession current = resolveSession();
    AudibleMetadata metadata = current != null ? current.getMetadata() : null;
    // Success needs a playing session whose metadata title matches the wanted one.
    if (current != null && metadata != null && current.isPlaying() && sameTitle(metadata.title, request.request.title)) {
      finish(request, true, mechanism, null);
      // playbackListener fires only for mechanisms starting with "intent.", such as the opened
      // title page.
      if (mechanism.startsWith("intent.") && playbackListener != null) {
        playbackListener.invoke();
      }
      notifyListeners();
      return;
    }
    if (now() >= deadline) {
      // On timeout the stage picks the next step: attempts 0 goes to the session search, 1 to
      // opening the page, 2 to failure.
      if (request.attempts == 0) {
        handleMissing(request);
      } else if (request.attempts == 1) {
        openInApp(request);
      } else {
        finish(request, false, null, "Audible did not start the title");
      }
      return;
    }
    final DeferredInvoke poll = new DeferredInvoke(this, request, mechanism, deadline, 1);
    // Each poll posts a fresh runnable and replaces request.timer, so cancelTimer removes the poll
    // that is pending.
    final Runnable runnable = poll::invoke;
    handler.postDelayed(runnable, 250L);
    request.timer = () -> {
      handler.removeCallbacks(runnable);
      return kotlin.Unit.INSTANCE;
    };
  }

  private static boolean sameTitle(String playing, String wanted) {
    // Titles match case-insensitively after trimming when either contains the other, so "The
    // Hobbit (Unabridged)" playing matches "the hobbit"; an empty playing title never matches.
    String a = playing.trim().toLowerCase(Locale.ROOT);
    String b = wanted.trim().toLowerCase(Locale.ROOT);
    return !a.isEmpty() && (a.contains(b) || b.contains(a));
  }

  private void cancelTimer(PendingTrackRequest request) {
    kotlin.jvm.functions.Function0 timer = request.timer;
    // The timer is cleared before it runs, so it runs at most once.
    request.timer = null;
    if (timer != null) {
      timer.invoke();
    }
  }

  public void finish(PendingTrackRequest request, boolean ok, String mechanism, String error) {
    // Only the pending request can finish, so each request reports to its callback once.
    if (pendingRequest != request) {
      return;
    }
    pendingRequest = null;
    request.finished = true;
    cancelTimer(request);
    LaunchResult result = new LaunchResult(ok, mechanism, now() - request.startedAt, error, false);
    JSONObject details;
    try {
      // A null mechanism or error becomes JSONObject.NULL so both keys stay present; a
      // JSONException leaves details null.
      details = new JSONObject().put("asin", request.request.asin).put("ok", ok)
          .put("mechanism", mechanism == null ? JSONObject.NULL : mechanism).put("elapsedMs", result.elapsedMs)
          .put("error", error == null ? JSONObject.NULL : error);
    } catch (JSONException e) {
      details = null;
    }
    // lastStart is set before the callback runs, so the callback can read it.
    lastStart = new LastStart(result, details);
    request.callback.invoke(result);
  }
}
