package app.offline;

/** Supplies the session cookie for one server. */
public final class CookieProvider implements j2.a_2 {
  public final int selector;
  public final String origin;

  public CookieProvider(int selector, String origin) {
    this.selector = selector;
    this.origin = origin;
  }

  @Override
  public final Object a() {
    String origin = this.origin;
    // Both selector values look up the cookie for the same origin in the same way.
    switch (selector) {
      case 0:
        return OfflineCacheHub.getCookies(origin);
      default:
        return OfflineCacheHub.getCookies(origin);
    }
  }
}
