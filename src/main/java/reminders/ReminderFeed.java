/*
 * Holds one parsed feed as a value: the server's registration flag and the list of reminders.
 * Equality, hashing and text are all built from these two fields.
 */
package reminders;

import java.util.ArrayList;

/** A parsed reminder feed: whether the device is registered, and its reminders. */
public final class ReminderFeed {
    public final boolean registered;
    public final ArrayList<ReminderItem> items;

    public ReminderFeed(ArrayList<ReminderItem> items, boolean registered) {
        this.registered = registered;
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReminderFeed)) return false;
        ReminderFeed c = (ReminderFeed) o;
        if (this.registered != c.registered) return false;
        // List equality is order-sensitive and compares each ReminderItem with its own equals, so
        // the same reminders in another order make two feeds unequal.
        if (!this.items.equals(c.items)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int x = Boolean.hashCode(registered);
        x = 31 * x + items.hashCode();
        return x;
    }

    @Override
    public String toString() {
        return "ReminderFeed(registered=" + registered + ", items=" + items + ")";
    }
}
