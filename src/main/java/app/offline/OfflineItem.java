/*
 * Value record for one stored item: its key, size in bytes, priority, last-use time and whether it
 * is complete. PriorityComparator orders these records by priority.
 */
package app.offline;

import app.home.status.Strings;

public final class OfflineItem {
  public final boolean complete;
  public final OfflineKey key;
  public final long lastUsedAt;
  public final int priority;
  public final long sizeBytes;

  public OfflineItem(OfflineKey key, long sizeBytes, int priority, long lastUsedAt,
      boolean complete) {
    this.key = key;
    this.sizeBytes = sizeBytes;
    this.priority = priority;
    this.lastUsedAt = lastUsedAt;
    this.complete = complete;
  }

  /**
   * Works as a data-class copy. A set bit in mask keeps the original value of a field instead of
   * the argument: 2 for sizeBytes, 4 for priority and 8 for lastUsedAt. Key and complete are
   * always taken from the original. Example: mask 12 keeps priority and lastUsedAt and takes
   * sizeBytes from the argument.
   */
  public static OfflineItem copy(
      OfflineItem offlineItem, long sizeBytes, int priority, long lastUsedAt, int mask) {
    OfflineKey offlineKey = offlineItem.key;
    if ((mask & 2) != 0)
      sizeBytes = offlineItem.sizeBytes;
    if ((mask & 4) != 0)
      priority = offlineItem.priority;
    if ((mask & 8) != 0)
      lastUsedAt = offlineItem.lastUsedAt;
    boolean complete = offlineItem.complete;
    return new OfflineItem(offlineKey, sizeBytes, priority, lastUsedAt, complete);
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof OfflineItem)) {
      return false;
    }
    OfflineItem offlineItem = (OfflineItem) obj;
    return kotlin.jvm.internal.Intrinsics.areEqual(this.key, offlineItem.key) &&
        this.sizeBytes == offlineItem.sizeBytes &&
        this.priority == offlineItem.priority &&
        this.lastUsedAt == offlineItem.lastUsedAt &&
        this.complete == offlineItem.complete;
  }

  public final int hashCode() {
    return Boolean.hashCode(this.complete) + Strings.hashLong(this.lastUsedAt,
        Strings.hashInt(this.priority,
        Strings.hashLong(this.sizeBytes, this.key.hashCode() * 31, 31), 31), 31);
  }

  public final String toString() {
    return "OfflineItem(key=" + this.key + ", sizeBytes=" + this.sizeBytes +
        ", priority=" + this.priority + ", lastUsedAt=" + this.lastUsedAt +
        ", complete=" + this.complete + ")";
  }
}
