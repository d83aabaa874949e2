/*
 * State for one title start request: fixed request, callback and start time, plus an attempt
 * count, a finished flag and a timer. Only request is checked for null.
 */
package app.media;

import app.bridge.ResultScriptCallback;

public final class PendingTrackRequest {
  public final AudibleTitle request;
  public final ResultScriptCallback callback;
  public final long startedAt;
  /**
   * attempts starts at 0, finished at false and timer at null, by Java field defaults.
   */
  public int attempts;
  public boolean finished;
  public kotlin.jvm.functions.Function0<kotlin.Unit> timer;
  public PendingTrackRequest(AudibleTitle request, ResultScriptCallback callback, long startedAt) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
    this.request = request;
    this.callback = callback;
    this.startedAt = startedAt;
  }
}
