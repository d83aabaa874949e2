/*
 * Wraps a file stream so that at most a fixed number of bytes can be read from wherever the stream
 * is positioned. This lets OfflineRequestInterceptor serve one byte range of a file. Reads and
 * skips all draw down the same remaining count, and the stream reports end of stream once the
 * count hits zero.
 */
package app.offline;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/** Reads at most a fixed number of bytes from the underlying file. */
public final class LimitedInputStream extends FilterInputStream {
    /**
     * Bytes still allowed. Only successful reads and skips lower it.
     */
    public long remaining;

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read() throws IOException {
        if (this.remaining <= 0) {
            return -1;
        }
        int read = super.read();
        if (read >= 0) {
            this.remaining--;
        }
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        buffer.getClass();
        long left = this.remaining;
        if (left <= 0) {
            return -1;
        }
        // The request is clipped to what is left. With 100 bytes remaining, a read of 8192 asks
        // the file for at most 100.
        int read = super.read(buffer, offset, (int) Math.min(length, left));
        if (read > 0) {
            this.remaining -= (long) read;
        }
        return read;
    }

    public LimitedInputStream(FileInputStream fileInputStream, long limit) {
        super(fileInputStream);
        this.remaining = limit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int available() throws IOException {
        return (int) Math.min(super.available(), this.remaining);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final boolean markSupported() {
        // Mark and reset are refused, since a reset would not restore remaining.
        return false;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final long skip(long count) throws IOException {
        long allowed = Math.min(count, this.remaining);
        long skipped = super.skip(allowed);
        if (skipped > 0) {
            this.remaining -= skipped;
        }
        return skipped;
    }
}
