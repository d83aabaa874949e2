package app.compat;

/**
 * What one podcast-list fetch needs: the server origin, its cookie supplier, the HTTP client and the
 * action that keeps the last good list.
 */
public final class FetchContext {
  public final Object promptScorer;
  public final Object cookieSupplier;
  public final Object httpCall;
  public final Object contextAction;

  public FetchContext(Object origin, Object cookieSupplier, Object httpCall, Object contextAction) {
    this.promptScorer = origin;
    this.cookieSupplier = cookieSupplier;
    this.httpCall = httpCall;
    this.contextAction = contextAction;
  }
}
