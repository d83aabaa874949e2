package api;

import app.bridge.ServerOrigin;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

/** The servers this app may talk to and the HTTP client shared by the calls to them. */
public final class ServerList {
    public final List<ServerOrigin> servers;
    public final OkHttpClient client;

    public ServerList(List<ServerOrigin> servers) {
        this.servers = servers;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    /** A builder sharing the client's pool and settings, for a call that needs its own timeouts. */
    public OkHttpClient.Builder newClientBuilder() {
        return client.newBuilder();
    }
}
