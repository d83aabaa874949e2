package app.offline;

/**
 * What one podcast-list fetch needs: the server origin, its cookie supplier, the HTTP client and the
 * action that keeps the last good list.
 */
public final class FetchContext {
  public final Object origin;
  public final Object cookieSupplier;
  public final Object httpClient;
  public final Object contextAction;

  public FetchContext(Object origin, Object cookieSupplier, Object httpClient, Object contextAction) {
    this.origin = origin;
    this.cookieSupplier = cookieSupplier;
    this.httpClient = httpClient;
    this.contextAction = contextAction;
  }
}
