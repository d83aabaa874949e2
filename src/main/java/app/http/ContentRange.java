package app.http;

/** A byte range: where it starts and the full length (null when unknown). */
public final class ContentRange {
  public final long start;
  public final Long total;

  public ContentRange(long start, Long total) {
    this.start = start;
    this.total = total;
  }
}
