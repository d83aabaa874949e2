package c3;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** One OkHttp call of request on client; c() executes it. */
public final class i_2 {
    public final Request request;
    public final OkHttpClient client;

    public i_2(Request request, OkHttpClient client) {
        this.request = request;
        this.client = client;
    }

    public final Y2.s_2 c() throws IOException {
        return new Y2.s_2(client.newCall(request).execute());
    }
}
