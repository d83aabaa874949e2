/*
 * Builds, once at class load, a map from ECI value to a wrapper of ZXing's character set.
 */
package app.qr.common;

import com.google.zxing.FormatException;
import com.google.zxing.common.CharacterSetECI;

import java.util.HashMap;
import java.util.Map;

/** ZXing's CharacterSetECI, looked up by ECI value. */
public final class Eci {
    public static final Map BY_VALUE = new HashMap();
    public final CharacterSetECI charset;

    public Eci(CharacterSetECI charset) {
        this.charset = charset;
    }

    static {
        // Values 0 to 899 are tried; ones ZXing does not know, whether it returns null or throws
        // FormatException, get no entry, so a lookup for them yields null.
        for (int value = 0; value < 900; value++) {
            try {
                CharacterSetECI charset = CharacterSetECI.getCharacterSetECIByValue(value);
                if (charset != null) {
                    BY_VALUE.put(value, new Eci(charset));
                }
            } catch (FormatException ignored) {
            }
        }
    }
}
