/*
 * Holds a QR symbol's bit matrix, as passed to the constructor, together with a version, format
 * information and a mirror flag that start as null and false.
 */
package app.qr.decoder;

import com.google.zxing.common.BitMatrix;

/** ZXing's BitMatrixParser (not public in ZXing). */
public final class BitMatrixParser {
    public Object bitMatrix;
    public Version parsedVersion;
    public FormatInformation parsedFormatInfo;
    public boolean mirror;

    public BitMatrixParser(BitMatrix bitMatrix) {
        this.bitMatrix = bitMatrix;
    }

    public Version readVersion() {
        throw new UnsupportedOperationException();
    }

    public FormatInformation readFormatInformation() {
        throw new UnsupportedOperationException();
    }

    public void remask() {
        throw new UnsupportedOperationException();
    }
}
