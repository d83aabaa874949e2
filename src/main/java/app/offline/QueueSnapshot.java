/*
 * Wraps the episode list that StatusHelpers.parseQueue produces. Equality and hash delegate to the
 * ArrayList, so order matters: the same episodes in another order make a different snapshot.
 */
package app.offline;

import java.util.ArrayList;

public final class QueueSnapshot {
  public final ArrayList episodes;

  public QueueSnapshot(ArrayList episodes) {
    this.episodes = episodes;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof QueueSnapshot)) {
      return false;
    }
    return this.episodes.equals(((QueueSnapshot) obj).episodes);
  }

  public final int hashCode() {
    return this.episodes.hashCode();
  }

  public final String toString() {
    return "QueueSnapshot(episodes=" + this.episodes + ")";
  }
}
