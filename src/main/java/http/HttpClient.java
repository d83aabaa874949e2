package http;

import okhttp3.OkHttpClient;

/** An OkHttpClient with the settings of an HttpClientBuilder. */
public final class HttpClient extends OkHttpClient {

    public HttpClient(HttpClientBuilder builder) {
        super(builder.toBuilder());
    }
}
