package C;

import okhttp3.Request;
import okhttp3.RequestBody;

/** An OkHttp Request.Builder with its short method names. */
public final class c_2 extends Request.Builder {

    public c_2(int kind) {
        super();
    }

    public final c_2 o(String url) {
        url(url);
        return this;
    }

    public final c_2 h(String name, String value) {
        header(name, value);
        return this;
    }

    public final c_2 e() {
        get();
        return this;
    }

    public final c_2 i(String method, RequestBody body) {
        method(method, body);
        return this;
    }

    public final Request b() {
        return build();
    }
}
