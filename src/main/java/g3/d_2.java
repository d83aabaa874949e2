package g3;

import app.offline.OfflineItem;
import app.offline.OfflineKey;
import app.offline.OfflineStore;
import app.pairs.AppPair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Offline cache state for the page, and a range clamp. */
public final class d_2 {

    /**
     * The store's status with its entries: kind, id, size, priority, last use, whether complete
     * and, while downloading, the bytes written so far and the expected total.
     */
    public static String L(OfflineStore store) throws JSONException {
        JSONObject state = store.getStatus().toJson();
        JSONArray items = new JSONArray();
        synchronized (store.lock) {
            for (Object value : store.getIndex().values()) {
                OfflineItem item = (OfflineItem) value;
                OfflineKey key = item.key;
                JSONObject json = new JSONObject();
                json.put("kind", key.kind);
                json.put("id", key.id);
                json.put("sizeBytes", item.sizeBytes);
                json.put("priority", item.priority);
                json.put("lastUsedAt", item.lastUsedAt);
                json.put("complete", item.complete);
                Object pending = store.pendingRanges.get(key);
                if (!item.complete && pending instanceof AppPair) {
                    AppPair range = (AppPair) pending;
                    json.put("downloadedBytes", range.first);
                    json.put("totalBytes", range.second == null ? JSONObject.NULL : range.second);
                }
                items.put(json);
            }
        }
        state.put("items", items);
        return state.toString();
    }

    public static long j(long value, long minimum, long maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
        }
        return value < minimum ? minimum : Math.min(value, maximum);
    }
}
