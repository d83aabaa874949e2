package server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import api.ServerList;
import app.bridge.ServerOrigin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server origins the app trusts, read once from the app's settings asset "servers.json"
 * ({"servers": [{"name": "...", "url": "https://host[:port]"}]}), and which of them is in use. The
 * chosen origin is remembered in the "server_registry" preferences; origins that failed are passed
 * over until one is chosen again.
 */
public final class ServerRegistry {
    public static final ServerRegistry INSTANCE = new ServerRegistry();

    private static final String ASSET = "servers.json";

    private Context context;
    private List<ServerOrigin> servers;
    private ServerList serverList;
    private final Set<String> failed = new HashSet<>();

    private ServerRegistry() {
    }

    public synchronized ServerRegistry forContext(Context ctx) {
        context = ctx.getApplicationContext();
        if (servers == null) {
            servers = Collections.unmodifiableList(read(context));
        }
        return this;
    }

    /** The origins in the order the settings list them. */
    public List<ServerOrigin> knownServers(Context ctx) {
        return forContext(ctx).servers;
    }

    public synchronized ServerList serverListFor(Context ctx) {
        if (serverList == null) {
            serverList = new ServerList(knownServers(ctx));
        }
        return serverList;
    }

    /** The chosen origin if it is still listed and has not failed, else the first that has not failed. */
    public synchronized ServerOrigin current() {
        if (servers == null || servers.isEmpty()) {
            return null;
        }
        String selected = prefs().getString("selected", null);
        for (ServerOrigin server : servers) {
            if (server.url.equals(selected) && !failed.contains(server.url)) {
                return server;
            }
        }
        for (ServerOrigin server : servers) {
            if (!failed.contains(server.url)) {
                return server;
            }
        }
        return servers.get(0);
    }

    public String homeUrlFor(Context ctx) {
        ServerOrigin server = forContext(ctx).current();
        return server != null ? server.url : null;
    }

    public synchronized void select(ServerOrigin server) {
        failed.remove(server.url);
        prefs().edit().putString("selected", server.url).apply();
    }

    public synchronized void markFailed(ServerOrigin server) {
        failed.add(server.url);
    }

    /** A server that answered: it is chosen and no longer passed over. */
    public synchronized void markHealthy(ServerOrigin server) {
        select(server);
    }

    /** Every origin, the current one first and those that failed last. */
    public synchronized List<ServerOrigin> ordered() {
        List<ServerOrigin> list = new ArrayList<>();
        ServerOrigin first = current();
        if (first != null) {
            list.add(first);
        }
        for (ServerOrigin server : servers) {
            if (!server.equals(first) && !failed.contains(server.url)) {
                list.add(server);
            }
        }
        for (ServerOrigin server : servers) {
            if (!server.equals(first) && failed.contains(server.url)) {
                list.add(server);
            }
        }
        return list;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("server_registry", Context.MODE_PRIVATE);
    }

    private static List<ServerOrigin> read(Context context) {
        List<ServerOrigin> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("servers");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ServerOrigin entry = ServerOrigin.parse(item.optString("name", null), item.optString("url", ""));
                if (entry != null && !list.contains(entry)) {
                    list.add(entry);
                }
            }
        } catch (Exception e) {
            Log.w("ServerRegistry", "server list not readable: " + e.getClass().getSimpleName());
        }
        return list;
    }
}
