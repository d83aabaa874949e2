/*
 * Persists reminder state in the private "reminders" SharedPreferences file. The scheduled items
 * are stored as a JSON array string, and the ids awaiting a delivered acknowledgement as a string
 * set. Every getter reads preferences afresh and keeps no cache, and writes use commit so they
 * finish before returning. The static LOCK is shared by all instances; removePendingDelivered
 * holds it for its read-modify-write, and the sync holds it while scheduling alarms.
 */
package reminders;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import kotlin.ranges.IntRange;
import kotlin.ranges.IntProgressionIterator;

import kotlin.ranges.RangesKt;

/**
 * Reminder preferences: the scheduled items (as JSON) and the ids still to be acknowledged as
 * delivered.
 */
public final class ReminderStore {
    private static final String FILE = "reminders";
    private static final String KEY_ITEMS = "scheduledItems";
    /** Ids still to be acknowledged as delivered. */
    private static final String KEY_PENDING_DELIVERED = "pendingDelivered";

    /** Guards the read-modify-write of the stored reminder state. */
    public static final Object LOCK = new Object();

    public final SharedPreferences prefs;

    public ReminderStore(Context context) {
        // Uses the application context so the store does not keep a shorter-lived context alive.
        SharedPreferences p =
                context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        this.prefs = p;
    }

    /** The stored items; empty when none are stored or the stored JSON can't be read. */
    public List<ReminderItem> getScheduledItems() {
        String json = prefs.getString(KEY_ITEMS, null);
        List items = CollectionsKt.emptyList();
        if (json == null) {
            return items;
        }
        try {
            JSONArray arr = new JSONArray(json);
            // Covers indices 0 to length-1; for an empty array the range is empty and an empty
            // list comes back.
            IntRange indices = RangesKt.until(0, arr.length());
            ArrayList<ReminderItem> out = new ArrayList<>();
            Iterator iterator = indices.iterator();
            while (((IntProgressionIterator) iterator).hasNext()) {
                // optJSONObject yields null for entries that are not objects; those entries, like
                // any item parseItem rejects with null, are dropped and the rest of the list is
                // kept.
                JSONObject obj = arr.optJSONObject(((IntProgressionIterator) iterator).nextInt());
                ReminderItem item = obj == null ? null : ReminderFeedParser.parseItem(obj);
                if (item != null) out.add(item);
            }
            items = out;
        } catch (JSONException e) {
            // Unreadable JSON leaves the empty list.
        }
        return items;
    }

    public void saveScheduledItems(List<ReminderItem> items) {
        try {
            JSONArray arr = new JSONArray();
            for (ReminderItem item : items) {
                JSONObject obj = new JSONObject().put("id", item.id).put("kind", item.kind)
                        .put("fireAtMillis", item.fireAtMillis).put("title", item.title).put("body", item.body)
                        .put("url", item.url);
                arr.put(obj);
            }
            // commit writes synchronously, so a later read sees the new list; an empty input
            // stores "[]", not a missing key.
            prefs.edit().putString(KEY_ITEMS, arr.toString()).commit();
        } catch (JSONException e) {
            // JSONObject.put can throw the checked JSONException; it is rethrown unchanged without
            // being declared.
            throw sneakyThrow(e);
        }
    }

    /**
     * Ids still to be acknowledged as delivered; empty when none are stored.
     */
    public Set<String> getPendingDelivered() {
        Set empty = SetsKt.emptySet();
        Set<String> stored = prefs.getStringSet(KEY_PENDING_DELIVERED, empty);
        // Copies into a new set so callers never hold the instance SharedPreferences returned,
        // which must not be modified.
        return stored != null ? CollectionsKt.toSet(stored) : empty;
    }

    /** Removes the given ids from the pending set. */
    public void removePendingDelivered(List<String> ids) {
        // Held across the read and the write so two removals cannot both read the same old set and
        // lose one update.
        synchronized (LOCK) {
            Collection collection;
            Set<String> pending = getPendingDelivered();
            // Example: pending {a, b, c} and ids [b, x] leave {a, c}; x is ignored because it was
            // never pending.
            Collection removed = CollectionsKt.toSet(ids);
            // With no ids to remove, the current set is written back unchanged.
            if (removed.isEmpty()) {
                collection = CollectionsKt.toSet(pending);
            } else {
                Collection remaining = new LinkedHashSet();
                Iterator<String> iterator = pending.iterator();
                while (iterator.hasNext()) {
                    String element = iterator.next();
                    if (!removed.contains(element)) {
                        remaining.add(element);
                    }
                }
                collection = remaining;
            }

            prefs.edit().putStringSet(KEY_PENDING_DELIVERED, CollectionsKt.toSet(collection)).commit();
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception escapes
        // without a throws clause; the declared return type only lets callers write throw.
        throw (T) thrown;
    }
}
