/*
 * Mirrors ZXing's QR modes and copies, once at class load, each mode's character count length for
 * the three version ranges.
 */
package app.qr.decoder;

import com.google.zxing.qrcode.decoder.Version;

/** ZXing's Mode, in its declaration order, with the character count bits for versions 1-9, 10-26 and 27-40. */
public enum Mode {
    TERMINATOR, NUMERIC, ALPHANUMERIC, STRUCTURED_APPEND, BYTE, ECI, KANJI, FNC1_FIRST_POSITION, FNC1_SECOND_POSITION, HANZI;

    public final int[] characterCountBits = new int[3];

    static {
        for (Mode mode : values()) {
            // Looked up by name, so a constant with no ZXing Mode of that name makes class
            // initialisation throw; versions 1, 10 and 27 open the three ranges, so BYTE gets 8,
            // 16 and 16.
            com.google.zxing.qrcode.decoder.Mode zxing = com.google.zxing.qrcode.decoder.Mode.valueOf(mode.name());
            mode.characterCountBits[0] = zxing.getCharacterCountBits(Version.getVersionForNumber(1));
            mode.characterCountBits[1] = zxing.getCharacterCountBits(Version.getVersionForNumber(10));
            mode.characterCountBits[2] = zxing.getCharacterCountBits(Version.getVersionForNumber(27));
        }
    }
}
