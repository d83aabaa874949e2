package app.bytes;

import okio.ByteString;

/** An immutable byte sequence over okio's ByteString. */
public final class ByteSequence {
    public final ByteString bytes;

    public ByteSequence(byte[] data) {
        this.bytes = ByteString.of(data, 0, data.length);
    }

    public final int size() {
        return bytes.size();
    }
}
