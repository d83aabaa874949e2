/*
 * Streams input into a file in 64 KiB chunks, enforcing a byte ceiling. It polls a cancellation
 * callback before each read and reports progress to a listener, throttled by time.
 */
package app.update;

import app.media.ActionDispatcher;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public final class StreamCopier {
    /**
     * Copies until end of stream. It throws once more than maxBytes have been read, or when
     * isActive.invoke() returns false.
     */
    public static void copyWithProgress(InputStream inputStream, FileOutputStream fileOutputStream, long maxBytes, ActionDispatcher isActive, CopyProgressListener progressListener) throws IOException {
        CurrentTimeMillisRef clock = CurrentTimeMillisRef.CLOCK;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inputStream, "input");
        byte[] buffer = new byte[65536];
        long lastReportAt = ((Number) clock.invoke()).longValue();
        long copied = 0;
        // isActive is checked only between reads, so cancellation does not interrupt a read that
        // blocks.
        while (((Boolean) isActive.invoke()).booleanValue()) {
            int read = inputStream.read(buffer);
            if (read < 0) {
                // End of stream always reports the final total, even if the last report was under
                // 200 ms ago.
                progressListener.report(copied);
                return;
            }
            if (read > 0) {
                copied += read;
                // The limit is checked before writing. With maxBytes 100000, a second 65536-byte
                // read brings copied to 131072 and throws, so only the first chunk reaches the
                // file.
                if (copied > maxBytes) {
                    throw new DownloadExceededException("download exceeded the published size");
                }
                fileOutputStream.write(buffer, 0, read);
                long now = ((Number) clock.invoke()).longValue();
                // Report progress at most every 200 ms
                if (now - lastReportAt >= 200) {
                    progressListener.report(copied);
                    lastReportAt = now;
                }
            }
        }
        throw new InterruptedIOException("download cancelled");
    }
}
