package app.offline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/** Chooses which offline entries make room for a new one. */
public final class OfflineEvictions {

    /**
     * Entries of lower priority than the new one and not protected are taken lowest priority
     * first, least recently used first, until their sizes reach bytesNeeded. Null when all of
     * them together are not enough.
     */
    public static List<OfflineKey> selectEvictions(List<OfflineItem> candidates, long bytesNeeded, int priority, Set protectedKeys) {
        ArrayList<OfflineItem> eligible = new ArrayList<>();
        for (OfflineItem item : candidates) {
            if (item.priority < priority && (protectedKeys == null || !protectedKeys.contains(item.key))) {
                eligible.add(item);
            }
        }
        Collections.sort(eligible, new Comparator<OfflineItem>() {
            @Override
            public int compare(OfflineItem a, OfflineItem b) {
                int byPriority = Integer.compare(a.priority, b.priority);
                return byPriority != 0 ? byPriority : Long.compare(a.lastUsedAt, b.lastUsedAt);
            }
        });
        ArrayList<OfflineKey> victims = new ArrayList<>();
        long freed = 0L;
        for (OfflineItem item : eligible) {
            if (freed >= bytesNeeded) {
                break;
            }
            victims.add(item.key);
            freed += item.sizeBytes;
        }
        return freed >= bytesNeeded ? victims : null;
    }
}
