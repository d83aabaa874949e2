/*
 * Holds what alarm scheduling produced, as a value: how many reminders were set, whether exact
 * alarms were used, and the soonest due time, which may be null. The sync reads all three to build
 * its status report and SyncOutcome.
 */
package reminders;

/** Outcome of re-scheduling: how many are set, whether they are exact, and when the soonest is due. */
public final class ScheduleResult {
    public final int scheduled;
    public final boolean exact;
    public final Long nextAtMillis;

    public ScheduleResult(int scheduled, boolean exact, Long nextAtMillis) {
        this.scheduled = scheduled;
        this.exact = exact;
        this.nextAtMillis = nextAtMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScheduleResult)) return false;
        ScheduleResult c = (ScheduleResult) o;
        if (this.scheduled != c.scheduled) return false;
        if (this.exact != c.exact) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.nextAtMillis, c.nextAtMillis)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = scheduled;
        result = 31 * result + Boolean.hashCode(exact);
        Long l = this.nextAtMillis;
        // A null nextAtMillis hashes to 0, and equals treats two nulls as equal.
        result = 31 * result + (l == null ? 0 : l.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ScheduleResult(scheduled=" + scheduled + ", exact=" + exact + ", nextAtMillis="
                + nextAtMillis + ")";
    }
}
