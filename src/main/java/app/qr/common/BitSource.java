package app.qr.common;

/** ZXing's BitSource. */
public final class BitSource {
    public final com.google.zxing.common.BitSource source;

    public BitSource(byte[] bytes) {
        this.source = new com.google.zxing.common.BitSource(bytes);
    }

    public int available() {
        return source.available();
    }

    public int readBits(int count) {
        return source.readBits(count);
    }
}
