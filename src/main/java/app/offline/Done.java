/*
 * A download result for success. It holds the final file length in bytes, read from disk after
 * writing. Equality and hash use only that size, so two results of equal size compare equal.
 */
package app.offline;

/**
 * The item is on disk.
 */
public final class Done implements DownloadResult {
  public final long sizeBytes;

  public Done(long sizeBytes) {
    this.sizeBytes = sizeBytes;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Done)) {
      return false;
    }
    return this.sizeBytes == ((Done) obj).sizeBytes;
  }

  public final int hashCode() {
    return Long.hashCode(this.sizeBytes);
  }

  public final String toString() {
    return "Done(sizeBytes=" + this.sizeBytes + ")";
  }
}
