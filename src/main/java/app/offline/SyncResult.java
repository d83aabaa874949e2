/*
 * Outcome of a sync: the lists of downloaded and deleted items plus two flags, stoppedForBudget
 * and retry. Both lists must be non-null, since getClass throws NullPointerException otherwise.
 */
package app.offline;

import app.home.status.Strings;
import java.util.List;

public final class SyncResult {
  public final List deleted;
  /**
   * This field is declared as Object, though the constructor only accepts a List. Equality still
   * compares it with areEqual.
   */
  public final Object downloaded;
  public final boolean retry;
  public final boolean stoppedForBudget;

  public SyncResult(
      List downloaded, List deleted, boolean stoppedForBudget, boolean retry) {
    downloaded.getClass();
    deleted.getClass();
    this.downloaded = downloaded;
    this.deleted = deleted;
    this.stoppedForBudget = stoppedForBudget;
    this.retry = retry;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SyncResult)) {
      return false;
    }
    SyncResult syncResult = (SyncResult) obj;
    // All four fields take part, so results with the same lists but a different flag are unequal.
    return kotlin.jvm.internal.Intrinsics.areEqual(this.downloaded, syncResult.downloaded) &&
        kotlin.jvm.internal.Intrinsics.areEqual(this.deleted, syncResult.deleted) &&
        this.stoppedForBudget == syncResult.stoppedForBudget &&
        this.retry == syncResult.retry;
  }

  public final int hashCode() {
    return Boolean.hashCode(this.retry) + Strings.hashBoolean(
        (this.deleted.hashCode() + this.downloaded.hashCode() * 31) * 31, 31,
        this.stoppedForBudget);
  }

  public final String toString() {
    return "SyncResult(downloaded=" + this.downloaded + ", deleted=" + this.deleted +
        ", stoppedForBudget=" + this.stoppedForBudget + ", retry=" + this.retry + ")";
  }
}
