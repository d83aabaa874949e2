package app.qr.common;

import java.util.List;

/** ZXing's DecoderResult, with the error count and metadata as fields. */
public final class DecoderResult {
    public final com.google.zxing.common.DecoderResult result;
    public int errorsCorrected;
    public Object other;

    public DecoderResult(byte[] rawBytes, String text, List byteSegments, String ecLevel, int sequence, int parity, int symbologyModifier) {
        this.result = new com.google.zxing.common.DecoderResult(rawBytes, text, byteSegments, ecLevel, sequence, parity, symbologyModifier);
    }
}
