package app.launch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppStateUtils {

    public static final kotlin.text.Regex packageNamePattern = new kotlin.text.Regex("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z0-9_]+)+$");
    public static final kotlin.text.Regex personPattern = new kotlin.text.Regex("^[a-z]{1,20}$");
    public static final kotlin.text.Regex controlCharPattern = new kotlin.text.Regex("[\\u0000-\\u001f\\u007f]");
    public static final Set roleKeys = kotlin.collections.SetsKt.setOf(new String[]{"phone", "messages"});

    public static final String sanitizeLabel(String label, String packageName) {
        String collapsed = controlCharPattern.replace(label, " ");
        String cleaned = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.take(kotlin.text.StringsKt.trim(collapsed).toString(), 80)).toString();
        return cleaned.length() != 0 ? cleaned : packageName;
    }

    public static final boolean isValidPackage(String pkg) {
        return pkg.length() <= 255 && packageNamePattern.matches(pkg);
    }

    public static final List buildLayoutTiles(LauncherShortcutState state) {
        Set<String> seen = new LinkedHashSet<>();
        ArrayList<LayoutTile> result = new ArrayList<>();
        for (String key : (List<String>) state.order) {
            String pkg;
            String label;
            if (kotlin.text.StringsKt.startsWith(key, "app:", false)) {
                String value = kotlin.text.StringsKt.removePrefix(key, "app:");
                if (roleKeys.contains(value)) continue;
                String id = kotlin.text.StringsKt.removePrefix(key, "app:");
                CachedApp app = (CachedApp) state.apps.get(id);
                if (app == null) continue;
                int slash = app.component.indexOf('/');
                pkg = null;
                if (slash > 0) {
                    pkg = app.component.substring(0, slash);
                }
                if (pkg == null || !isValidPackage(pkg)) continue;
                label = sanitizeLabel(app.label, pkg);
            } else if (kotlin.text.StringsKt.startsWith(key, "get:", false)) {
                String id = kotlin.text.StringsKt.removePrefix(key, "get:");
                if (!isValidPackage(id)) continue;
                pkg = id;
                String lbl = (String) state.pending.get(id);
                if (lbl == null) lbl = "";
                label = sanitizeLabel(lbl, id);
            } else {
                continue;
            }

            LayoutTile entry = new LayoutTile(pkg, label);
            if (seen.add(entry.packageName)) {
                result.add(entry);
            }
        }
        return kotlin.collections.CollectionsKt.take(result, 60);
    }

    public static final Layout parseLayout(String responseBody) throws JSONException {
        JSONObject root = new JSONObject(responseBody);
        JSONObject layoutObj = root.optJSONObject("layout");
        if (layoutObj == null) return null;

        JSONArray arr = layoutObj.optJSONArray("tiles");
        if (arr == null) arr = new JSONArray();

        ArrayList<LayoutTile> tiles = new ArrayList<>();
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;

            String pkg = obj.optString("packageName", "");
            if (!isValidPackage(pkg)) continue;

            boolean duplicate = false;
            if (!tiles.isEmpty()) {
                Iterator it = tiles.iterator();
                while (true) {
                    if (!it.hasNext()) break;
                    if (((LayoutTile) it.next()).packageName.equals(pkg)) {
                        duplicate = true;
                        break;
                    }
                }
            }
            if (duplicate) continue;

            String rawLabel = obj.optString("label", "");
            String label = sanitizeLabel(rawLabel, pkg);
            tiles.add(new LayoutTile(pkg, label));
        }

        List<LayoutTile> finalTiles = kotlin.collections.CollectionsKt.take(tiles, 60);
        int revision = layoutObj.optInt("revision", 0);
        return new Layout(finalTiles, revision);
    }

    public static final LauncherShortcutState resolveGetKeys(LauncherShortcutState state, kotlin.jvm.functions.Function1 resolver) {
        Map<String, String> pending = state.pending;
        if (pending.isEmpty()) return state;

        ArrayList<String> order = new ArrayList<>();
        Map<String, CachedApp> apps = new LinkedHashMap<>(state.apps);
        Map<String, String> newPending = new LinkedHashMap<>(pending);
        boolean resolved = false;

        List<String> oldOrder = state.order;
        for (String key : oldOrder) {
            if (!kotlin.text.StringsKt.startsWith(key, "get:", false)) {
                order.add(key);
                continue;
            }

            String pkg = kotlin.text.StringsKt.removePrefix(key, "get:");
            InstalledApp app = (InstalledApp) resolver.invoke(pkg);
            if (app == null) {
                order.add(key);
                continue;
            }

            newPending.remove(pkg);
            String appKey = "app:" + app.key;
            if (!order.contains(appKey) && !oldOrder.contains(appKey)) {
                order.add(appKey);
                apps.put(app.key, new CachedApp(app.userSerial, app.key, app.component.flattenToString(), app.label));
            }
            resolved = true;
        }

        return resolved
                ? LauncherShortcutState.copy(state, false, order, apps, null, newPending,
                false, null, null, false, null, 1001)
                : state;
    }
}
