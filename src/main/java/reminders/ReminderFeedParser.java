package reminders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Parsers of the reminder feed and of the stored reminder items. */
public final class ReminderFeedParser {
    private ReminderFeedParser() {
    }

    /** One item {id, kind, fireAtMillis, title, body?, url?}; null when a required field is missing. */
    public static ReminderItem parseItem(JSONObject obj) {
        String id = obj.optString("id", "");
        String kind = obj.optString("kind", "");
        String title = obj.optString("title", "");
        long fireAtMillis = obj.optLong("fireAtMillis", 0L);
        if (id.isEmpty() || kind.isEmpty() || title.isEmpty() || fireAtMillis <= 0L) {
            return null;
        }
        return new ReminderItem(id, kind, fireAtMillis, title, optString(obj, "body"), optString(obj, "url"));
    }

    /** The server's feed {registered, items: [...]}; unreadable items are skipped. */
    public static ReminderFeed parseFeed(String body) throws JSONException {
        JSONObject root = new JSONObject(body);
        ArrayList<ReminderItem> items = new ArrayList<>();
        JSONArray array = root.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            ReminderItem item = obj == null ? null : parseItem(obj);
            if (item != null) {
                items.add(item);
            }
        }
        return new ReminderFeed(items, root.optBoolean("registered", true));
    }

    private static String optString(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key);
    }
}
