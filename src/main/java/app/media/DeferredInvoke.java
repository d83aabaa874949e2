/*
 * Holds one deferred step and runs it when invoked. Kind 0 calls MusicController.awaitPlayback
 * with a PendingRequestState, a PlaybackItem and a deadline. Any other kind calls
 * AudibleController.tryStart with a PendingTrackRequest, a String and a deadline.
 */
package app.media;

public final class DeferredInvoke implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final Object target;
  public final Object request;
  public final Object step;
  /**
   * Passed on unchanged. This class does no time check of its own.
   */
  public final long deadline;
  public DeferredInvoke(Object target, Object request, Object step, long deadline, int kind) {
    this.kind = kind;
    this.target = target;
    this.request = request;
    this.step = step;
    this.deadline = deadline;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      case 0:
        ((MusicController) target).awaitPlayback((PendingRequestState) request, (PlaybackItem) step, deadline);
        return kotlin.Unit.INSTANCE;
      default:
        ((AudibleController) target).tryStart((PendingTrackRequest) request, (String) step, deadline);
        return kotlin.Unit.INSTANCE;
    }
  }
}
