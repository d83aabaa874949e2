/*
 * Holds the result of one sync attempt as a value. networkFailure alone decides whether the worker
 * returns retry. scheduled, nextAtMillis and permission copy the reported status, and permission
 * is "off", "exact", "inexact", "notifications-blocked", or empty when no feed was scheduled.
 */
package reminders;

/** What one sync attempt did, after the network round-trips. */
public final class SyncOutcome {
    /**
     * ok is false after a failed or unreadable feed fetch, or after a network failure while
     * reminders are disabled.
     */
    public final boolean ok;
    public final boolean networkFailure;
    public final int scheduled;
    public final Long nextAtMillis;
    public final String permission;

    public SyncOutcome(boolean ok, boolean networkFailure, int scheduled, Long nextAtMillis, String permission) {
        this.ok = ok;
        this.networkFailure = networkFailure;
        this.scheduled = scheduled;
        this.nextAtMillis = nextAtMillis;
        this.permission = permission;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SyncOutcome)) return false;
        SyncOutcome c = (SyncOutcome) o;
        if (this.ok != c.ok) return false;
        if (this.networkFailure != c.networkFailure) return false;
        if (this.scheduled != c.scheduled) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.nextAtMillis, c.nextAtMillis)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.permission, c.permission)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(ok);
        result = 31 * result + Boolean.hashCode(networkFailure);
        result = 31 * result + scheduled;
        Long l = this.nextAtMillis;
        result = 31 * result + (l == null ? 0 : l.hashCode());
        // permission is dereferenced here, so it must be non-null; every outcome the sync builds
        // passes a string.
        return 31 * result + permission.hashCode();
    }

    @Override
    public String toString() {
        return "SyncOutcome(ok=" + ok + ", networkFailure=" + networkFailure + ", scheduled="
                + scheduled + ", nextAtMillis=" + nextAtMillis
                + ", permission=" + permission + ")";
    }
}
