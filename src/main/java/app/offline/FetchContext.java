package app.offline;

import app.launch.ContextAction;
import okhttp3.OkHttpClient;

/**
 * What one podcast-list fetch needs: the server origin, its cookie supplier, the HTTP client and the
 * action that keeps the last good list.
 */
public final class FetchContext {
  public final String origin;
  public final CookieProvider cookieSupplier;
  public final OkHttpClient httpClient;
  public final ContextAction lastListSaver;

  public FetchContext(String origin, CookieProvider cookieSupplier, OkHttpClient httpClient, ContextAction lastListSaver) {
    this.origin = origin;
    this.cookieSupplier = cookieSupplier;
    this.httpClient = httpClient;
    this.lastListSaver = lastListSaver;
  }
}
