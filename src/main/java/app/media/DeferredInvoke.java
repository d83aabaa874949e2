package app.media;

public final class DeferredInvoke implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final Object target;
  public final Object arg1;
  public final Object arg2;
  public final long time;
  public DeferredInvoke(Object target, Object arg1, Object arg2, long time, int kind) {
    this.kind = kind;
    this.target = target;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.time = time;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      case 0:
        ((MusicController) target).awaitPlayback((PendingRequestState) arg1, (PlaybackItem) arg2, time);
        return kotlin.Unit.INSTANCE;
      default:
        ((AudibleController) target).tryStart((PendingTrackRequest) arg1, (String) arg2, time);
        return kotlin.Unit.INSTANCE;
    }
  }
}
