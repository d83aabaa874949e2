package app.offline;

import util.AndroidCompat;
import java.util.Comparator;

/** Orders items by descending priority. */
public final class PriorityComparator implements Comparator {
  /**
   * The second item's priority is passed first, swapping the operands so that higher priorities
   * sort ahead. With priorities 2 and 5, the item with 5 comes first.
   */
  @Override // java.util.Comparator
  public final int compare(Object obj, Object obj2) {
    OfflineItem offlineItem = (OfflineItem) obj;
    OfflineItem offlineItem2 = (OfflineItem) obj2;
    return AndroidCompat.compareNullable(
        offlineItem2.priority,
        offlineItem.priority);
  }
}
