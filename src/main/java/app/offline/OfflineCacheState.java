package app.offline;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The offline cache's state for the page. */
public final class OfflineCacheState {

    /**
     * The store's status with its entries: kind, id, size, priority, last use, whether complete
     * and, while downloading, the bytes written so far and the expected total.
     */
    public static String stateJson(OfflineStore store) throws JSONException {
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
                if (!item.complete && pending instanceof Pair) {
                    Pair range = (Pair) pending;
                    json.put("downloadedBytes", range.getFirst());
                    json.put("totalBytes", range.getSecond() == null ? JSONObject.NULL : range.getSecond());
                }
                items.put(json);
            }
        }
        state.put("items", items);
        return state.toString();
    }
}
