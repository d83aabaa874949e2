package L1;

import httpbody.HttpBody;
import okhttp3.MediaType;

/** A request body of byteCount bytes of content, starting at offset. */
public final class o_2 extends HttpBody {

    public o_2(MediaType contentType, int byteCount, byte[] content, int offset) {
        super(contentType, byteCount, content, offset);
    }
}
