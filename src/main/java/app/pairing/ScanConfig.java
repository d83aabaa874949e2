/*
 * Static holder for one ZXing hint map that narrows the possible formats to QR codes; the class is
 * abstract, so it is not instantiated directly.
 */
package app.pairing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.Map;

public abstract class ScanConfig {
    // Decoder hints that limit scanning to QR codes.
    public static final Map DECODE_HINTS = MapsKt.mapOf(new Pair(DecodeHintType.POSSIBLE_FORMATS, CollectionsKt.listOf(BarcodeFormat.QR_CODE)));
}
