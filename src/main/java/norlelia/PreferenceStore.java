/*
 * Wraps one SharedPreferences file per kind, picked by fileFor, with accessors grouped by kind.
 * Each group works only on its own kind's file, and kinds 0, 1 and 6 all use the key "state" for
 * different data. Kinds 0 and 1 store JSON there, and kind 1 also caches the decoded
 * LauncherShortcutState, so reads after the first skip parsing and save writes only on change.
 * Kind 3 keeps the baseUrl and token pair, kind 6 the listening flags, status and restart details,
 * and the ledger a single "log" string rebuilt from a SessionEngine.
 */
package norlelia;

import android.content.Context;
import android.content.SharedPreferences;

import app.launch.CachedApp;
import app.launch.LauncherShortcutState;
import api.DeviceCredentials;
import kotlin.jvm.functions.Function1;
import util.SessionEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The app's small preference-backed stores, one per kind: 0 voice diagnostics, 1 launcher shortcut
 * state, 3 server credential, 5 offline settings, 6 wake-listening prefs; the one-argument form is
 * the wake-outcome ledger.
 */
public final class PreferenceStore {
    public final int kind;
    public final SharedPreferences preferences;
    /**
     * Cached kind-1 state, filled by load and replaced by save.
     */
    private LauncherShortcutState state;

    public PreferenceStore(Context context) {
        // Kind 7 matches no case in fileFor, so it falls through to the wake_outcomes file.
        this(context, 7);
    }

    public PreferenceStore(Context context, int kind) {
        this.kind = kind;
        // Using the application context avoids holding on to an activity; mode 0 is MODE_PRIVATE.
        this.preferences = context.getApplicationContext().getSharedPreferences(fileFor(kind), 0);
    }

    private static String fileFor(int kind) {
        switch (kind) {
            case 0:
                return "voice_diagnostics";
            case 1:
                return "launcher_state";
            case 3:
                return "native_credential";
            case 5:
                return "offline_settings";
            case 6:
                return "example_wake_listening";
            // Any unlisted kind, such as 2, 4 or 7, shares this file.
            default:
                return "wake_outcomes";
        }
    }

    /** The current time as ISO-8601 text (UTC). */
    public static String nowIso() {
        // Instant.toString gives ISO-8601 text with a trailing Z.
        return Instant.now().toString();
    }

    // ── Kind 0: voice diagnostics, a JSON object under "state" ──

    public final JSONObject readState() {
        String stored = preferences.getString("state", null);
        if (stored != null) {
            try {
                return new JSONObject(stored);
            } catch (JSONException ignored) {
                // A damaged value starts over.
            }
        }
        // A missing or unparseable value yields an empty object, so callers never get null.
        return new JSONObject();
    }

    /** Reads the state, lets transform change it in place and writes it back. */
    public final synchronized void submit(boolean commit, Function1 transform) {
        JSONObject json = readState();
        transform.invoke(json);
        SharedPreferences.Editor editor = preferences.edit().putString("state", json.toString());
        // commit writes before returning and apply writes in the background; the commit result is
        // not used.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public final synchronized void markDiagnostic(String category) {
        JSONObject json = readState();
        try {
            json.put("lastErrorCategory", category).put("lastErrorAt", nowIso());
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
        preferences.edit().putString("state", json.toString()).apply();
    }

    public final synchronized void saveLastTurn(String statusLine) {
        JSONObject json = readState();
        try {
            json.put("lastTurn", statusLine);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString("state", json.toString()).apply();
    }

    // ── Kind 1: launcher shortcut state, JSON under "state" ──

    public final synchronized LauncherShortcutState load() {
        LauncherShortcutState loaded = null;
        String stored = preferences.getString("state", null);
        if (stored != null) {
            try {
                loaded = decode(new JSONObject(stored));
            } catch (JSONException ignored) {
                // A damaged value falls back to the default state.
            }
        }
        // Any decode failure, for example an app entry without "label", discards the whole stored
        // state in favour of a fresh default.
        state = loaded != null ? loaded : new LauncherShortcutState();
        return state;
    }

    public final synchronized LauncherShortcutState snapshot() {
        // After the first load this never rereads the file, so writes made through another
        // instance are not seen.
        return state != null ? state : load();
    }

    /** Persists newState; false when it equals the current state and nothing was written. */
    public final synchronized boolean save(LauncherShortcutState newState) {
        // Equality rests on LauncherShortcutState.equals; an unchanged state writes nothing.
        if (Objects.equals(newState, snapshot())) {
            return false;
        }
        try {
            preferences.edit().putString("state", encode(newState).toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The cache changes only after encoding succeeds, so a failed encode leaves both the cache
        // and the file as they were.
        state = newState;
        return true;
    }

    public final synchronized void update(kotlin.jvm.functions.Function1 edit) {
        // The edit receives the current state; returning it unchanged writes nothing.
        save((LauncherShortcutState) edit.invoke(snapshot()));
    }

    public final List<String> getOrder() {
        // Not synchronized; reads whichever snapshot is cached at that moment.
        return snapshot().order;
    }

    public final Map getApps() {
        return snapshot().apps;
    }

    public final String roleChoice(String roleKey) {
        return (String) snapshot().roleChoice.get(roleKey);
    }

    /** Adds the role's "app:" tile to the order when it is not there yet. */
    public final synchronized void addRole(String roleKey) {
        LauncherShortcutState current = snapshot();
        // For roleKey "phone" the tile id is "app:phone", which is appended at the end of the
        // order.
        String id = "app:" + roleKey;
        if (!current.order.contains(id)) {
            ArrayList order = new ArrayList(current.order);
            order.add(id);
            save(LauncherShortcutState.copy(current, false, order, null, null, null, false, null, null, false, null, 1021));
        }
    }

    public final synchronized void markRolesChecked() {
        save(LauncherShortcutState.copy(snapshot(), true, null, null, null, null, false, null, null, false, null, 1022));
    }

    private static JSONObject encode(LauncherShortcutState s) throws JSONException {
        JSONObject apps = new JSONObject();
        for (Object entry : s.apps.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            CachedApp app = (CachedApp) e.getValue();
            apps.put((String) e.getKey(), new JSONObject().put("userSerial", app.userSerial).put("key", app.key)
                    .put("component", app.component).put("label", app.label));
        }
        // Null persons are written as JSONObject.NULL so the keys stay present; optString in
        // decode turns them back into null.
        return new JSONObject().put("seeded", s.seeded).put("order", new JSONArray(s.order)).put("apps", apps)
                .put("roleChoice", new JSONObject(s.roleChoice)).put("pending", new JSONObject(s.pending))
                .put("keepOwnLayout", s.keepOwnLayout).put("syncPerson", s.syncPerson == null ? JSONObject.NULL : s.syncPerson)
                .put("syncedRevisions", new JSONObject(s.syncedRevisions)).put("dirty", s.dirty)
                .put("appliedPerson", s.appliedPerson == null ? JSONObject.NULL : s.appliedPerson);
    }

    private static LauncherShortcutState decode(JSONObject json) throws JSONException {
        ArrayList<String> order = new ArrayList<>();
        JSONArray orderJson = json.optJSONArray("order");
        // A missing "order" array yields an empty list.
        for (int i = 0; orderJson != null && i < orderJson.length(); i++) {
            order.add(orderJson.getString(i));
        }
        LinkedHashMap<String, CachedApp> apps = new LinkedHashMap<>();
        JSONObject appsJson = json.optJSONObject("apps");
        if (appsJson != null) {
            for (Iterator<String> it = appsJson.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject app = appsJson.getJSONObject(id);
                // getLong and getString throw when a field is absent, which makes load fall back
                // to the default.
                apps.put(id, new CachedApp(app.getLong("userSerial"), app.getString("key"), app.getString("component"),
                        app.getString("label")));
            }
        }
        LinkedHashMap<String, Integer> revisions = new LinkedHashMap<>();
        JSONObject revisionsJson = json.optJSONObject("syncedRevisions");
        if (revisionsJson != null) {
            for (Iterator<String> it = revisionsJson.keys(); it.hasNext(); ) {
                String person = it.next();
                // A non-numeric revision throws the same way.
                revisions.put(person, revisionsJson.getInt(person));
            }
        }
        // optBoolean treats missing flags as false.
        return new LauncherShortcutState(json.optBoolean("seeded"), order, apps, strings(json.optJSONObject("roleChoice")),
                strings(json.optJSONObject("pending")), json.optBoolean("keepOwnLayout"), optString(json, "syncPerson"),
                revisions, json.optBoolean("dirty"), optString(json, "appliedPerson"));
    }

    private static LinkedHashMap<String, String> strings(JSONObject json) throws JSONException {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.getString(key));
            }
        }
        return map;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is checked first so a stored JSON null reads back as null rather than the text
        // "null"; a missing key also gives null.
        return json.isNull(key) ? null : json.optString(key, null);
    }

    // ── Kind 3: the server credential stored at pairing, enrollment or adoption ──

    public final DeviceCredentials loadCredential() {
        String baseUrl = preferences.getString("baseUrl", null);
        String token = preferences.getString("token", null);
        // Both values are needed. If either is missing the phone counts as not enrolled, since
        // savedToken then returns null.
        return baseUrl == null || token == null ? null : new DeviceCredentials(baseUrl, token);
    }

    /** The stored device token, or null when this phone is not enrolled. */
    public final String savedToken() {
        DeviceCredentials credential = loadCredential();
        return credential != null ? credential.token : null;
    }

    /** Stores the credential at once; false when the write failed. */
    public final boolean saveCredential(DeviceCredentials credential) {
        // commit writes synchronously, so the result tells whether the credential reached storage.
        return preferences.edit().putString("baseUrl", credential.baseUrl).putString("token", credential.token).commit();
    }

    // ── Kind 6: wake-listening prefs (the file AndroidCompat reads and writes) ──

    public final boolean isEnabled() {
        // Defaults to false when nothing was stored.
        return preferences.getBoolean("enabled", false);
    }

    /** Whether the service is listening now; the user's "enabled" setting is left alone. */
    public final void setListening(boolean listening) {
        preferences.edit().putBoolean("listening", listening).apply();
    }

    public final void setStatus(Enum<?> status, String detail) {
        // Passing a null detail removes the "detail" key, which SharedPreferences treats like
        // remove; SetupActivity's updateListenState then shows no detail.
        preferences.edit().putString("state", status.name()).putString("detail", detail).apply();
    }

    public static void recordRestart(PreferenceStore prefs, String trigger, String detail) {
        // Static and taking the store as an argument, it writes the trigger, detail and time in
        // one apply.
        prefs.preferences.edit().putString("last_restart_trigger", trigger).putString("last_restart_detail", detail)
                .putString("last_restart_at", nowIso()).apply();
    }

    // ── Wake-outcome ledger: "w:<ms>,<ms>…;f:<ms>,…" under "log" ──

    public final void recordWake(SessionEngine history) {
        StringBuilder log = new StringBuilder("w:");
        join(log, history.wakes);
        log.append(";f:");
        join(log, history.failures);
        // The whole log is rewritten on each call. Wakes [1000, 2500] and failures [3000] give
        // "w:1000,2500;f:3000", and empty lists give "w:;f:".
        preferences.edit().putString("log", log.toString()).apply();
    }

    private static void join(StringBuilder out, List<Long> times) {
        for (int i = 0; i < times.size(); i++) {
            // A comma goes before every element except the first.
            if (i > 0) {
                out.append(',');
            }
            out.append(times.get(i));
        }
    }
}
