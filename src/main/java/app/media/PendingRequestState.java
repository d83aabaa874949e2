/*
 * Progress state for one playlist start request. The constructor fixes the request, result
 * callback, start time, step list and guard. index, usedBrowser, timer, error and sessionRequested
 * change as the steps run. Only request is checked for null.
 */
package app.media;

import java.util.List;

public final class PendingRequestState {
  public final AppleMusicPlaylist request;
  public final kotlin.jvm.functions.Function1<Object, Object> callback;
  public final long startedAt;
  public final List<PlaybackItem> steps;
  public final PlaybackQueue guard;
  /**
   * Starts at 0 as a Java int default, pointing at the first entry of steps.
   */
  public int index;
  public boolean usedBrowser;
  /**
   * null until a timer is stored; error also starts null.
   */
  public kotlin.jvm.functions.Function0<kotlin.Unit> timer;
  public String error;
  public boolean sessionRequested;
  public PendingRequestState(AppleMusicPlaylist request, kotlin.jvm.functions.Function1<Object, Object> callback, long startedAt, List<PlaybackItem> steps, PlaybackQueue guard) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
    this.request = request;
    this.callback = callback;
    this.startedAt = startedAt;
    this.steps = steps;
    this.guard = guard;
  }
}
