package app.qr.decoder;

/** ZXing's DataMask (not public in ZXing). */
public abstract class DataMask {
    public static boolean isMasked(int mask, int i, int j) {
        throw new UnsupportedOperationException();
    }
}
