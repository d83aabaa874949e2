package A2;

import kotlin.jvm.functions.Function1;

/** The byte-to-text transform given to joinToString: each byte as two lowercase hex digits. */
public final class D_2 implements Function1 {
    public final int kind;

    public D_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return String.format("%02x", Byte.valueOf(((Number) value).byteValue()));
    }
}
