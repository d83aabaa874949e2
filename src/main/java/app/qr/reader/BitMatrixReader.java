package app.qr.reader;

import com.google.zxing.common.BitMatrix;
import app.qr.decoder.ErrorLevel;
import app.qr.decoder.Version;

/** ZXing's BitMatrixParser (not public in ZXing). */
public final class BitMatrixReader {
    public Object bitMatrix;
    public Version parsedVersion;
    public ErrorLevel parsedFormatInfo;
    public boolean mirror;

    public BitMatrixReader(BitMatrix bitMatrix) {
        this.bitMatrix = bitMatrix;
    }

    public Version readVersion() {
        throw new UnsupportedOperationException();
    }

    public ErrorLevel readFormatInformation() {
        throw new UnsupportedOperationException();
    }

    public void remask() {
        throw new UnsupportedOperationException();
    }
}
