package app.offline;

/** Carries the coroutine context of the running sync into a download, so each read can check for cancellation. */
public final class FailureReason {
  public final kotlin.coroutines.CoroutineContext O;

  public FailureReason(kotlin.coroutines.CoroutineContext context) {
    this.O = context;
  }
}
