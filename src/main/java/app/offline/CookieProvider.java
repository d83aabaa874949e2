/*
 * Supplies cookies for one origin on demand by calling OfflineCacheHub.getCookies with the stored
 * origin. Both selector branches make that same call, so the result depends only on origin.
 */
package app.offline;

/** Supplies the session cookie for one server. */
public final class CookieProvider implements kotlin.jvm.functions.Function0 {
  public final int selector;
  public final String origin;

  public CookieProvider(int selector, String origin) {
    this.selector = selector;
    this.origin = origin;
  }

  @Override
  public final Object invoke() {
    String origin = this.origin;
    switch (selector) {
      case 0:
        return OfflineCacheHub.getCookies(origin);
      default:
        return OfflineCacheHub.getCookies(origin);
    }
  }
}
