/*
 * Reduces a status JSON object to one pipe-joined line of flags, and also holds a fixed list of
 * two session key names.
 */
package app.media;

import java.util.List;

import org.json.JSONObject;

public abstract class StatusSummary {
  public static final List SESSION_KEYS = kotlin.collections.CollectionsKt.listOf(new String[]{"sessionActive", "nowPlaying"});

  // Joins selected status flags with "|"; null when no status object is given.
  public static String summarize(JSONObject body) {
    if (body == null) {
      return null;
    }
    JSONObject last = body.optJSONObject("lastStart");
    // optBoolean gives false for a missing key, so installed, notificationAccess and
    // offlineEnabled are never null.
    Boolean installed = body.optBoolean("installed");
    Boolean notificationAccess = body.optBoolean("notificationAccess");
    Boolean offlineEnabled = body.optBoolean("offlineEnabled");
    JSONObject guard = body.optJSONObject("skipGuard");
    // Five fields are joined with no limit. For example, flags true, false, true, skipGuard
    // {"skips":2} and lastStart {"ok":true} give "true|false|true|2|true". A missing skipGuard or
    // lastStart prints as "null" in its slot.
    return kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.listOf(installed, notificationAccess, offlineEnabled, guard != null ? Integer.valueOf(guard.optInt("skips", 0)) : null, last != null ? Boolean.valueOf(last.optBoolean("ok")) : null), "|", "", "", -1, "...", null);
  }
}
