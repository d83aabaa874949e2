package http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** OkHttpClient.Builder settings; callTimeout is in milliseconds (0: none). */
public final class HttpClientBuilder {
    public final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    public int callTimeout;
    public boolean retryOnFailure = true;
    public boolean followRedirects = true;

    public final HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    public final HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    public final OkHttpClient.Builder toBuilder() {
        return builder.callTimeout(callTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(retryOnFailure)
                .followRedirects(followRedirects);
    }
}
