package app.offline;

import java.util.HashMap;

/** What to serve of a local file of a given size for a request's Range header. */
public abstract class RangeHeader {
    /**
     * One byte range ("bytes=first-last", "bytes=first-", "bytes=-suffix") gives 206 with its
     * Content-Range, a range the file cannot satisfy gives 416, and no header or one that is not a
     * single byte range gives the whole file with 200.
     */
    public static MediaResponseSpec parseRange(long size, String range) {
        HashMap headers = new HashMap();
        headers.put("Accept-Ranges", "bytes");
        long[] window = range == null ? null : window(size, range.trim());
        if (window == null) {
            headers.put("Content-Length", String.valueOf(size));
            return new MediaResponseSpec(200, "OK", headers, 0, size);
        }
        if (window[0] >= size || window[1] < window[0]) {
            headers.put("Content-Range", "bytes */" + size);
            headers.put("Content-Length", "0");
            return new MediaResponseSpec(416, "Range Not Satisfiable", headers, 0, 0);
        }
        long length = window[1] - window[0] + 1;
        headers.put("Content-Range", "bytes " + window[0] + "-" + window[1] + "/" + size);
        headers.put("Content-Length", String.valueOf(length));
        return new MediaResponseSpec(206, "Partial Content", headers, window[0], length);
    }

    /** The first and last byte asked for (the last cut to the file), or null when the header is not one byte range. */
    private static long[] window(long size, String range) {
        if (!range.startsWith("bytes=") || range.indexOf(',') >= 0) {
            return null;
        }
        String spec = range.substring(6).trim();
        int dash = spec.indexOf('-');
        try {
            if (dash == 0) {
                long suffix = Long.parseLong(spec.substring(1).trim());
                return new long[] {Math.max(size - suffix, 0), size - 1};
            }
            if (dash > 0) {
                long first = Long.parseLong(spec.substring(0, dash).trim());
                String lastText = spec.substring(dash + 1).trim();
                if (lastText.isEmpty()) {
                    return new long[] {first, size - 1};
                }
                long last = Long.parseLong(lastText);
                return last < first ? null : new long[] {first, Math.min(last, size - 1)};
            }
        } catch (NumberFormatException unreadable) {
        }
        return null;
    }
}
