package app.http;

import java.util.LinkedHashMap;
import java.util.Map;

import app.offline.MediaResponseSpec;

/** A byte range: where it starts and the full length (null when unknown). */
public final class ContentRange {
  public final long start;
  public final Long total;

  public ContentRange(long start, Long total) {
    this.start = start;
    this.total = total;
  }

  /**
   * What to serve from a file of size bytes for a request's Range header (null when absent): the
   * whole file (200), one window of it (206) or nothing (416). A malformed or multi-range header is
   * ignored and the whole file is served.
   */
  public static MediaResponseSpec parseRange(long size, String range) {
    Map<String, String> headers = new LinkedHashMap<>();
    headers.put("Accept-Ranges", "bytes");
    long first = -1L;
    long last = -1L;
    boolean valid = false;
    if (range != null) {
      String value = range.trim();
      if (value.regionMatches(true, 0, "bytes=", 0, 6) && value.indexOf(',') < 0) {
        String spec = value.substring(6).trim();
        int dash = spec.indexOf('-');
        if (dash >= 0) {
          String from = spec.substring(0, dash).trim();
          String to = spec.substring(dash + 1).trim();
          try {
            if (from.isEmpty()) {
              // A suffix range: the last n bytes.
              long suffix = Long.parseLong(to);
              if (suffix > 0L) {
                first = Math.max(0L, size - suffix);
                last = size - 1L;
                valid = true;
              } else {
                valid = true;
                first = size;
              }
            } else {
              first = Long.parseLong(from);
              last = to.isEmpty() ? size - 1L : Math.min(Long.parseLong(to), size - 1L);
              valid = first >= 0L && (to.isEmpty() || Long.parseLong(to) >= first);
            }
          } catch (NumberFormatException e) {
            valid = false;
          }
        }
      }
    }
    if (!valid) {
      headers.put("Content-Length", String.valueOf(size));
      return new MediaResponseSpec(200, "OK", headers, 0L, size);
    }
    if (first >= size || last < first) {
      headers.put("Content-Range", "bytes */" + size);
      headers.put("Content-Length", "0");
      return new MediaResponseSpec(416, "Range Not Satisfiable", headers, 0L, 0L);
    }
    long length = last - first + 1L;
    headers.put("Content-Range", "bytes " + first + "-" + last + "/" + size);
    headers.put("Content-Length", String.valueOf(length));
    return new MediaResponseSpec(206, "Partial Content", headers, first, length);
  }
}
