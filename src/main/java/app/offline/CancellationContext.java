package app.offline;

/** Carries the coroutine context of the running sync into a download, so each read can check for cancellation. */
public final class CancellationContext {
  public final kotlin.coroutines.CoroutineContext context;

  public CancellationContext(kotlin.coroutines.CoroutineContext context) {
    this.context = context;
  }
}
