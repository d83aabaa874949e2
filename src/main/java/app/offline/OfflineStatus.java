/*
 * Immutable snapshot of offline storage figures built by OfflineStore.getStatus. It holds the
 * bytes in the pool, the pool's total budget, device free and total space, the reserve kept free,
 * and the number of indexed entries. It serialises to JSON and has value equality over all six
 * fields.
 */
package app.offline;

import kotlin.jvm.internal.Intrinsics;
import app.home.status.Strings;
import app.text.StringBuilders;

import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineStatus {
    /**
     * Bytes occupied by indexed entries, with partial downloads counted by their on-disk size.
     */
    public final long poolBytes;
    /**
     * Total allowance for the pool, including what it already holds.
     */
    public final long budgetBytes;
    public final long freeBytes;
    public final long totalBytes;
    public final long reserveBytes;
    public final int itemCount;

    public OfflineStatus(long poolBytes, long budgetBytes, long freeBytes, long totalBytes, long reserveBytes, int itemCount) {
        this.poolBytes = poolBytes;
        this.budgetBytes = budgetBytes;
        this.freeBytes = freeBytes;
        this.totalBytes = totalBytes;
        this.reserveBytes = reserveBytes;
        this.itemCount = itemCount;
    }

    /**
     * JSON keys differ from the field names: pool and budget get an offline prefix, free and total
     * get a device prefix, and the item count becomes offlineItems.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("offlinePoolBytes", this.poolBytes);
        object.put("offlineBudgetBytes", this.budgetBytes);
        object.put("deviceFreeBytes", this.freeBytes);
        object.put("deviceTotalBytes", this.totalBytes);
        object.put("offlineReserveBytes", this.reserveBytes);
        object.put("offlineItems", this.itemCount);
        Intrinsics.checkNotNullExpressionValue(object, "put(...)");
        return object;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OfflineStatus)) {
            return false;
        }
        OfflineStatus offlineStatus = (OfflineStatus) obj;
        // Two snapshots are equal only when all six figures match.
        if (this.poolBytes != offlineStatus.poolBytes || this.budgetBytes != offlineStatus.budgetBytes || this.freeBytes != offlineStatus.freeBytes || this.totalBytes != offlineStatus.totalBytes || this.reserveBytes != offlineStatus.reserveBytes || this.itemCount != offlineStatus.itemCount) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int poolHash = Long.hashCode(this.poolBytes);
        // Fields are folded in declaration order, starting from the pool hash times 31, so equal
        // snapshots hash alike.
        return Integer.hashCode(this.itemCount) + Strings.combineHash(this.reserveBytes, Strings.combineHash(this.totalBytes, Strings.combineHash(this.freeBytes, Strings.combineHash(this.budgetBytes, poolHash * 31, 31), 31), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("OfflineStatus(poolBytes=");
        sb.append(this.poolBytes);
        sb.append(", budgetBytes=");
        sb.append(this.budgetBytes);
        sb.append(", freeBytes=");
        sb.append(this.freeBytes);
        sb.append(", totalBytes=");
        sb.append(this.totalBytes);
        sb.append(", reserveBytes=");
        sb.append(this.reserveBytes);
        sb.append(", itemCount=");
        return StringBuilders.appendAndClose(sb, this.itemCount, ")");
    }
}
