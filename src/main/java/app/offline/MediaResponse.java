/*
 * Bundles a response's status, length, Content-Range value and body stream with an action to run
 * when the response is closed.
 */
package app.offline;

import app.media.ActionDispatcher;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * MediaDownloader reads status and contentLength, and for a 206 takes the Content-Range value from
 * contentRange.
 */
public final class MediaResponse implements Closeable {
  public final Long contentLength;
  public final ActionDispatcher actionDispatcher;
  public final InputStream body;
  public final int status;
  public final String contentRange;

  public MediaResponse(
      int status, Long contentLength, String contentRange, InputStream body,
      ActionDispatcher actionDispatcher) {
    this.status = status;
    this.contentLength = contentLength;
    this.contentRange = contentRange;
    this.body = body;
    this.actionDispatcher = actionDispatcher;
  }

  @Override // java.io.Closeable, java.lang.AutoCloseable
  public final void close() throws IOException {
    // The finally block runs the dispatcher even if closing the body throws, and also when there
    // is no body at all.
    try {
      InputStream inputStream = this.body;
      if (inputStream != null) {
        inputStream.close();
      }
    } finally {
      this.actionDispatcher.invoke();
    }
  }
}
