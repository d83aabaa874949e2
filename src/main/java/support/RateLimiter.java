package support;

/** A limit held for DefaultAppsManager; nothing in the app reads it yet. */
public final class RateLimiter {
    public final int limit;

    public RateLimiter(int limit) {
        this.limit = limit;
    }
}
