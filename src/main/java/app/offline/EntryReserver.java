/*
 * Decides, while holding the store lock, whether an entry of a given total size may be written. An
 * entry that is already complete passes at once. Otherwise any shortfall against the free budget
 * is covered by evicting other index entries chosen by OfflineEvictions. On success the entry is
 * recorded as incomplete and the index is saved.
 */
package app.offline;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Reserves room in the store for an entry of the given size, evicting other
 * entries if needed; returns whether the entry may be written.
 */
public final class EntryReserver implements Function1 {
    public final OfflineSyncEngine engine;
    public final OfflineKey key;
    public final int priority;
    public final Set protectedKeys;

    public EntryReserver(OfflineSyncEngine engine, OfflineKey key, int priority, Set protectedKeys) {
        this.engine = engine;
        this.key = key;
        this.priority = priority;
        this.protectedKeys = protectedKeys;
    }

    @Override
    public final Object invoke(Object obj) {
        OfflineSyncEngine engine = this.engine;
        OfflineKey key = this.key;
        int priority = this.priority;
        Set protectedKeys = this.protectedKeys;
        // The argument is the entry's full expected size in bytes, boxed as a Long.
        long requiredBytes = (Long) obj;
        OfflineStore store = engine.offlineStore;
        synchronized (store.lock) {
            LinkedHashMap map = store.getIndex();
            OfflineItem existing = (OfflineItem) map.get(key);
            if (existing != null && existing.complete && store.getFinalFile(key).exists()) {
                return true;
            }
            // Bytes already in the .part file count as reserved; for 100 MB required with 40 MB
            // downloaded, only 60 MB is needed.
            long needed = requiredBytes - store.getPartialLength(key);
            long budget = store.getFreeBudget();
            if (needed > budget) {
                ArrayList others = new ArrayList<>();
                for (Object item : map.values()) {
                    if (!((OfflineItem) item).key.equals(key)) {
                        others.add(item);
                    }
                }
                // Partial entries are weighed by what is on disk so far.
                ArrayList candidates = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(others, 10));
                for (OfflineItem candidate : (ArrayList<OfflineItem>) others) {
                    if (!candidate.complete) {
                        candidate = OfflineItem.copy(candidate, store.getPartialLength(candidate.key), 0, 0L, 29);
                    }
                    candidates.add(candidate);
                }
                // Only the amount the budget lacks is requested from the selector; a null result
                // means no acceptable set of victims exists, so nothing is removed and the request
                // fails.
                List victims = OfflineEvictions.selectEvictions(candidates, needed - budget, priority, protectedKeys);
                if (victims == null) {
                    return false;
                }
                for (OfflineKey victim : (List<OfflineKey>) victims) {
                    store.removeEntry(victim);
                }
                // Removing files changes both the pool size and free space, so the budget is read
                // again; the index is still saved so the removals persist before failing.
                if (needed > store.getFreeBudget()) {
                    store.saveIndex();
                    return false;
                }
            }
            // A re-reservation keeps the old last-used time, while a new key is stamped with the
            // clock.
            map.put(key, new OfflineItem(key, requiredBytes, priority, existing != null ? existing.lastUsedAt : ((Number) store.clock.invoke()).longValue(), false));
            store.saveIndex();
            return true;
        }
    }
}
