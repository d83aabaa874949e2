package app.pairing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import app.pairs.AppPair;
import lists.FontCallback;
import maps.MapUtils;

import java.util.Map;

/**
 * Holds only constants. Being abstract, it is never instantiated.
 */
public abstract class ScanConfig {
    // Decoder hints that limit scanning to QR codes.
    public static final Map DECODE_HINTS = MapUtils.mapOf(new AppPair(DecodeHintType.POSSIBLE_FORMATS, FontCallback.listOf(BarcodeFormat.QR_CODE)));
}
