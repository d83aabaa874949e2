/*
 * Turns one HTTP response into a file on disk. It checks the status, works out the expected total
 * size and asks the caller to reserve space. It then copies the body in 65536-byte chunks,
 * reporting progress and honouring coroutine cancellation. A 206 appends to the partial file at
 * offset, while a 200 rewrites the file from the start. The result is Done, Declined or Failed,
 * and the response itself is not closed here.
 */
package app.offline;

import util.SessionEngine;
import app.home.status.StatusHelpers;
import app.http.ContentRange;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Fetches the bytes for a queued item. */
public final class MediaDownloader {
  /**
   * Group 1 is the start offset and group 3 the total size. A total of * fails toLongOrNull and
   * leaves the total null.
   */
  public static final kotlin.text.Regex CONTENT_RANGE_PATTERN = new kotlin.text.Regex("bytes\\s+(\\d+)-(\\d+)/(\\d+|\\*)");
  /**
   * Space reserved when the response gives no total length.
   */
  public final long fallbackLength = 209715200L;
  public final String origin;
  public final SessionEngine store;

  public MediaDownloader(String origin, SessionEngine sessionEngine) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(origin, "origin");
    this.origin = origin;
    this.store = sessionEngine;
  }

  public static final DownloadResult download(
      MediaDownloader downloader,
      MediaResponse response,
      long offset,
      File file,
      EntryReserver entryReserver,
      SelectableAction selectableAction,
      CancellationContext cancellation) throws IOException {
    int status = response.status;
    Long total;
    boolean append;
    if (status == 206) {
      String rangeHeader = response.contentRange;
      ContentRange contentRange = null;
      if (rangeHeader != null) {
        String trimmed = kotlin.text.StringsKt.trim(rangeHeader).toString();
        kotlin.text.MatchResult match = CONTENT_RANGE_PATTERN.find(trimmed, 0);
        if (match != null) {
          Long start = kotlin.text.StringsKt.toLongOrNull(match.getGroupValues()
              .get(1));
          if (start != null) {
            contentRange =
                new ContentRange(
                    start.longValue(),
                    kotlin.text.StringsKt.toLongOrNull(
                        match.getGroupValues().get(3)));
          }
        }
      }
      // A partial response must resume exactly where the file ends.
      if (contentRange == null || contentRange.start != offset) {
        // Example: offset 1000 with Content-Range bytes 1000-1999/2000 passes. Bytes 0-1999/2000
        // does not match, so the partial file is deleted and a retryable failure is returned.
        file.delete();
        return new Failed(true);
      }
      total = contentRange.total;
      append = true;
    } else {
      if (status != 200) {
        // For 416 the partial file is dropped before a retryable failure. Other 4xx codes are not
        // retryable, and every remaining status, such as 5xx, is.
        if (status == 416) {
          file.delete();
          return new Failed(true);
        }
        return 400 <= status && status < 500 ? new Failed(false) : new Failed(true);
      }
      total = response.contentLength;
      append = false;
    }
    InputStream inputStream = response.body;
    if (inputStream == null) {
      return new Failed(true);
    }
    // For a 206 the total is the full file size, not the bytes still to come, so the whole size is
    // reserved.
    long reserveBytes = total != null ? total.longValue() : downloader.fallbackLength;
    if (!((Boolean)
        entryReserver.invoke(
            Long.valueOf(reserveBytes))).booleanValue()) {
      return Declined.INSTANCE;
    }
    // Progress counts bytes in the file, so on resume it starts at offset rather than zero.
    long written = append ? offset : 0L;
    FileOutputStream fileOutputStream = new FileOutputStream(file, append);
    try {
      byte[] buffer = new byte[65536];
      long lastReported = written;
      while (true) {
        kotlin.coroutines.CoroutineContext context = cancellation.context;
        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
        // Throws CancellationException before each read if the job was cancelled. The catch below
        // closes the file and rethrows it.
        kotlinx.coroutines.JobKt.ensureActive(context);
        int read = inputStream.read(buffer);
        if (read < 0) {
          break;
        }
        fileOutputStream.write(buffer, 0, read);
        written += read;
        // Progress is reported at most once per 524288 new bytes, plus once after the loop so the
        // final count is always sent.
        if (written - lastReported >= 524288) {
          selectableAction.invoke(Long.valueOf(written), total);
          lastReported = written;
        }
      }
    } catch (Throwable th) {
      StatusHelpers.closeFinally(fileOutputStream, th);
      throw th;
    }
    StatusHelpers.closeFinally(fileOutputStream, null);
    selectableAction.invoke(Long.valueOf(written), total);
    // The on-disk length, not the counter, decides the outcome. With an unknown total, any length
    // counts as Done.
    long length = file.length();
    if (total != null && length != total.longValue()) {
      // A short file is kept so the download can resume; an oversized one is dropped.
      if (length > total.longValue()) {
        file.delete();
      }
      return new Failed(true);
    }
    return new Done(length);
  }
}
