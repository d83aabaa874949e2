/*
 * Holds one reminder as an immutable value. Two items are equal only when all six fields match.
 * The hash combines the fields in declaration order with the usual multiply-by-31 scheme.
 */
package reminders;

/**
 * One synced reminder, due at {@code fireAtMillis}.
 */
public final class ReminderItem {
    public final String id;
    public final String kind;
    public final long fireAtMillis;
    public final String title;
    public final String body;
    public final String url;

    public ReminderItem(String id, String kind, long fireAtMillis, String title, String body, String url) {
        this.id = id;
        this.kind = kind;
        this.fireAtMillis = fireAtMillis;
        this.title = title;
        this.body = body;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReminderItem)) return false;
        ReminderItem c = (ReminderItem) o;
        // areEqual accepts null on either side, so equals does not throw on a null field.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(id, c.id)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(kind, c.kind)) return false;
        if (fireAtMillis != c.fireAtMillis) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(title, c.title)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(body, c.body)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(url, c.url)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // hashCode calls hashCode on every string field, so it needs all of them non-null.
        int x = id.hashCode();
        x = 31 * x + kind.hashCode();
        // Folds the 64-bit time into 32 bits the same way Long.hashCode does; for 4294967297 (high
        // word 1, low word 1) the XOR cancels to 0.
        x = 31 * x + (int) (fireAtMillis ^ (fireAtMillis >>> 32));
        x = 31 * x + title.hashCode();
        x = 31 * x + body.hashCode();
        x = 31 * x + url.hashCode();
        return x;
    }

    @Override
    public String toString() {
        return "ReminderItem(id=" + id + ", kind=" + kind + ", fireAtMillis=" + fireAtMillis + ", title=" + title
                + ", body=" + body + ", url=" + url + ")";
    }
}
