package util;

import kotlin.jvm.functions.Function1;

/**
 * The app's one-argument functions, chosen by kind: 10, 11 and 19 map a server reply's text to
 * the call's result, which is the text itself; 25 writes a byte as two lower-case hex digits.
 */
public final class HexFormatter implements Function1<Object, Object> {
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 25:
                return String.format("%02x", (Byte) value);
            default:
                return (String) value;
        }
    }
}
