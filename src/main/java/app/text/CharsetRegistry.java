package app.text;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class CharsetRegistry {
    /** The charset text is encoded and decoded with unless told otherwise: UTF-8. */
    public static final Charset DEFAULT = Charsets.UTF_8;

    private CharsetRegistry() {
    }
}
