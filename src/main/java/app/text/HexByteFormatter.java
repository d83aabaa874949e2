package app.text;

import kotlin.jvm.functions.Function1;

/** The byte-to-text transform given to joinToString: each byte as two lowercase hex digits. */
public final class HexByteFormatter implements Function1 {

    @Override
    public Object invoke(Object value) {
        return String.format("%02x", Byte.valueOf(((Number) value).byteValue()));
    }
}
