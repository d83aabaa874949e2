/*
 * Collects the QR segment decoders, one per character mode, each given a bit source, the builder
 * that receives the text and a character count.
 */
package app.qr.decoder;

import com.google.zxing.common.BitSource;
import app.qr.common.Eci;

import java.util.ArrayList;
import java.util.Map;

/** The segment decoders of ZXing's DecodedBitStreamParser (not public in ZXing). */
public abstract class DecodedBitStreamParser {
    /**
     * The QR alphanumeric table: a character's index is its value, so 0 to 9 are the digits, 10 to
     * 35 are A to Z, 36 is the space and 44 is the colon, 45 entries in all.
     */
    public static final char[] ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    public static void decodeNumericSegment(BitSource bits, StringBuilder result, int count) {
        throw new UnsupportedOperationException();
    }

    public static void decodeAlphanumericSegment(BitSource bits, StringBuilder result, int count, boolean fc1InEffect) {
        throw new UnsupportedOperationException();
    }

    public static void decodeByteSegment(BitSource bits, StringBuilder result, int count, Eci eci, ArrayList byteSegments, Map hints) {
        throw new UnsupportedOperationException();
    }

    public static void decodeKanjiSegment(BitSource bits, StringBuilder result, int count) {
        throw new UnsupportedOperationException();
    }

    public static void decodeHanziSegment(BitSource bits, StringBuilder result, int count) {
        throw new UnsupportedOperationException();
    }
}
