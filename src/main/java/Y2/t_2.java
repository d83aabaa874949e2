package Y2;

import java.io.IOException;

import okhttp3.ResponseBody;

/** An OkHttp ResponseBody: j() reads it as a string. */
public final class t_2 {
    public final ResponseBody body;

    public t_2(ResponseBody body) {
        this.body = body;
    }

    public final String j() throws IOException {
        return body.string();
    }
}
