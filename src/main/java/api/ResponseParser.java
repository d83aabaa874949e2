package api;

import org.json.JSONObject;

/**
 * Reads the transcription endpoint's reply. Kind 0 takes a JSON object with "transcript" (what was
 * heard) and "reply" ({"kind": "completed" | "needs_attention" | "handed_to_mic", "text", "url"}).
 */
public final class ResponseParser {
    private final int kind;

    public ResponseParser(int kind) {
        this.kind = kind;
    }

    public Object parse(String body, String contentType) throws Exception {
        if (contentType == null || !contentType.toLowerCase(java.util.Locale.ROOT).startsWith("application/json")) {
            throw new IllegalArgumentException("the server's reply is not JSON (" + contentType + ")");
        }
        JSONObject json = new JSONObject(body);
        if (!json.has("reply") || !(json.get("reply") instanceof JSONObject)) {
            throw new IllegalArgumentException("the server's reply has no reply object");
        }
        return json;
    }
}
