package codec;

import java.nio.charset.Charset;

import httpbody.HttpBody;
import kotlin.text.Charsets;
import okhttp3.MediaType;

public final class StateCodec {
    private StateCodec() {
    }

    /**
     * The text as a request body, encoded in the media type's charset. A media type without a
     * charset gets UTF-8, which is then added to the type.
     */
    public static HttpBody toBody(String text, MediaType contentType) {
        Charset charset = Charsets.UTF_8;
        MediaType type = contentType;
        if (contentType != null) {
            Charset declared = contentType.charset(null);
            if (declared == null) {
                type = MediaType.parse(contentType + "; charset=utf-8");
            } else {
                charset = declared;
            }
        }
        byte[] bytes = text.getBytes(charset);
        return new HttpBody(type, bytes.length, bytes, 0);
    }
}
