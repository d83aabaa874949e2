/*
 * A download result for an error, where retryable says whether another try can help. In
 * MediaDownloader only 4xx statuses other than 416 produce a non-retryable failure. Equality uses
 * the flag alone.
 */
package app.offline;

/**
 * Something went wrong.
 */
public final class Failed implements DownloadResult {
  public final boolean retryable;

  public Failed(boolean retryable) {
    this.retryable = retryable;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Failed)) {
      return false;
    }
    return this.retryable == ((Failed) obj).retryable;
  }

  public final int hashCode() {
    return Boolean.hashCode(this.retryable);
  }

  public final String toString() {
    return "Failed(retryable=" + this.retryable + ")";
  }
}
