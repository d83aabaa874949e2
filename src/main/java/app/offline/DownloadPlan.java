/*
 * Value holder that pairs two item lists, essential and fill, with data-class equality, hash and
 * text form.
 */
package app.offline;

import java.util.List;

public final class DownloadPlan {
  public final List essential;
  public final List fill;

  public DownloadPlan(List essential, List fill) {
    this.essential = essential;
    this.fill = fill;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof DownloadPlan)) {
      return false;
    }
    DownloadPlan downloadPlan = (DownloadPlan) obj;
    // Lists compare element by element in order, so the same items in another order make a
    // different plan.
    return kotlin.jvm.internal.Intrinsics.areEqual(this.essential, downloadPlan.essential) &&
        kotlin.jvm.internal.Intrinsics.areEqual(this.fill, downloadPlan.fill);
  }

  public final int hashCode() {
    // This is essential's hash times 31 plus fill's hash, so swapping the two lists usually
    // changes the hash.
    return this.fill.hashCode() + (this.essential.hashCode() * 31);
  }

  public final String toString() {
    return "DownloadPlan(essential=" + this.essential + ", fill=" + this.fill + ")";
  }
}
