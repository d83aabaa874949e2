package httpreq;

import okhttp3.Request;

/** An OkHttp Request.Builder. */
public final class HttpRequestBuilder extends Request.Builder {

    public HttpRequestBuilder(int kind) {
        super();
    }
}
