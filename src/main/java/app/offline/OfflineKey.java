/*
 * Identifies a stored item by kind and id, for example kind podcast_episode in
 * OfflineRequestInterceptor. Both fields must be non-null, since getClass throws
 * NullPointerException on null. Equality and hash use both fields.
 */
package app.offline;

public final class OfflineKey {
  public final String id;
  public final String kind;

  public OfflineKey(String kind, String id) {
    kind.getClass();
    id.getClass();
    this.kind = kind;
    this.id = id;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof OfflineKey)) {
      return false;
    }
    OfflineKey offlineKey = (OfflineKey) obj;
    return kotlin.jvm.internal.Intrinsics.areEqual(this.kind, offlineKey.kind) &&
        kotlin.jvm.internal.Intrinsics.areEqual(this.id, offlineKey.id);
  }

  public final int hashCode() {
    return this.id.hashCode() + (this.kind.hashCode() * 31);
  }

  public final String toString() {
    return "OfflineKey(kind=" + this.kind + ", id=" + this.id + ")";
  }
}
