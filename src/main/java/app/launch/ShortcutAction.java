/*
 * Runs one action on a DefaultAppsManager for a fixed target id, chosen by kind. Kind 0 removes an
 * app: or get: target from the saved shortcut state: it drops the id from the order and the
 * matching key from the apps or pending map, saves the new state and returns what the save
 * reported. Any other kind opens the target through the owner's openTile and returns its result.
 */
package app.launch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import norlelia.PreferenceStore;

public final class ShortcutAction implements Function0 {
    public final int kind;
    public final DefaultAppsManager owner;
    public final String targetId;

    public ShortcutAction(DefaultAppsManager owner, String targetId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.targetId = targetId;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                DefaultAppsManager owner = this.owner;
                String id = this.targetId;
                PreferenceStore store = owner.stateStore;
                boolean changed;
                // The snapshot, edit and save all run holding the store's lock, the same object
                // the other state writers lock, so no concurrent update is lost in between.
                synchronized (store) {
                    changed = false;
                    if (id.startsWith("app:") || id.startsWith("get:")) {
                        LauncherShortcutState prev = store.snapshot();
                        // Ids with another prefix, or not present in the order, leave changed
                        // false and nothing is saved.
                        if (prev.order.contains(id)) {
                            if (id.startsWith("get:")) {
                                // Edits go into new copies, so the snapshot's own order and maps
                                // are not modified.
                                ArrayList newOrder = new ArrayList<>(prev.order);
                                newOrder.remove(id);
                                // Example: get:abc removes abc from pending; the order entry is
                                // dropped even when pending had no such key.
                                String key = id.substring("get:".length());
                                LinkedHashMap pending = new LinkedHashMap<>(prev.pending);
                                pending.remove(key);
                                int size = pending.size();
                                // The edited map is stored as an empty map at size 0, a singleton
                                // map at size 1 and the edited copy otherwise; the remaining copy
                                // arguments are passed as they stand.
                                changed = store.save(LauncherShortcutState.copy(prev, false, newOrder, null, null,
                                        size != 0 ? size != 1 ? (Map) pending : singleEntryMap(pending) : Collections.emptyMap(),
                                        false, null, null, false, null, 1005));
                            } else {
                                ArrayList newOrder = new ArrayList<>(prev.order);
                                newOrder.remove(id);
                                // Example: app:mail removes mail from the apps map, mirroring the
                                // get: branch.
                                String key = id.substring("app:".length());
                                LinkedHashMap apps = new LinkedHashMap<>(prev.apps);
                                apps.remove(key);
                                int size = apps.size();
                                changed = store.save(LauncherShortcutState.copy(prev, false, newOrder,
                                        size != 0 ? size != 1 ? (Map) apps : singleEntryMap(apps) : Collections.emptyMap(),
                                        null, null, false, null, null, false, null, 1017));
                            }
                        }
                    }
                }
                return changed;
            }
            default: {
                return owner.openTile(targetId);
            }
        }
    }

    /** A read-only map holding the only entry of {@code map}. */
    private static Map singleEntryMap(Map map) {
        // Precondition: the map holds at least one entry. Callers pass it only at size 1, so the
        // first entry is the only one.
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }
}
