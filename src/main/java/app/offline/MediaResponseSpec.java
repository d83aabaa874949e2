/*
 * Describes the response to send for a byte-range request: status, reason phrase, headers, and the
 * offset and length of the slice of the file to stream. OfflineRequestInterceptor gets it from
 * RangeHeader.parseRange and treats a length of zero or less as an empty body.
 */
package app.offline;

import app.home.status.Strings;
import java.util.Map;

public final class MediaResponseSpec {
  public final Map headers;
  public final long length;
  public final long offset;
  public final String reason;
  public final int status;

  public MediaResponseSpec(int status, String reason,
      Map headers, long offset, long length) {
    this.status = status;
    this.reason = reason;
    this.headers = headers;
    this.offset = offset;
    this.length = length;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MediaResponseSpec)) {
      return false;
    }
    MediaResponseSpec mediaResponseSpec = (MediaResponseSpec) obj;
    // All five fields take part, so specs that differ only in their headers are unequal.
    return this.status == mediaResponseSpec.status &&
        this.reason.equals(mediaResponseSpec.reason) &&
        this.headers.equals(mediaResponseSpec.headers) &&
        this.offset == mediaResponseSpec.offset &&
        this.length == mediaResponseSpec.length;
  }

  public final int hashCode() {
    return Long.hashCode(this.length) +
        Strings.hashLong(this.offset, (this.headers.hashCode() +
        Strings.hashString(Integer.hashCode(this.status) *
        31, 31, this.reason)) * 31, 31);
  }

  public final String toString() {
    return "MediaResponseSpec(status=" + this.status + ", reason=" + this.reason +
        ", headers=" + this.headers + ", offset=" + this.offset + ", length=" +
        this.length + ")";
  }
}
