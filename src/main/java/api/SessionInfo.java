package api;

import org.json.JSONObject;

/** The server's conversation session named in a transcription reply ("session": {"id", "expiresAt"}). */
public final class SessionInfo {
    public final String id;
    public final long expiresAt;

    public SessionInfo(String id, long expiresAt) {
        this.id = id;
        this.expiresAt = expiresAt;
    }

    /** Null when json has no id. */
    public static SessionInfo fromJson(JSONObject json) {
        if (json == null || json.optString("id", "").isEmpty()) {
            return null;
        }
        return new SessionInfo(json.optString("id"), json.optLong("expiresAt", 0L));
    }
}
