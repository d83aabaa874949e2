package http;

import Y2.p_2;

/** An OkHttpClient with the settings of an HttpClientBuilder. */
public final class HttpClient extends p_2 {

    public HttpClient(HttpClientBuilder builder) {
        super(builder.toBuilder());
    }
}
