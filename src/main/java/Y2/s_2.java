package Y2;

import java.io.Closeable;

import okhttp3.Response;

/** An OkHttp Response: b() is isSuccessful, T its body. */
public final class s_2 implements Closeable {
    public final Response response;
    public final t_2 T;

    public s_2(Response response) {
        this.response = response;
        this.T = response.body() == null ? null : new t_2(response.body());
    }

    public final boolean b() {
        return response.isSuccessful();
    }

    @Override
    public void close() {
        response.close();
    }
}
