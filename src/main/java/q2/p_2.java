package q2;

import kotlin.text.StringsKt;

/** kotlin.text number conversions. */
public final class p_2 {

    public static Long F(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
