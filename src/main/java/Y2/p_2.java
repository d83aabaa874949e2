package Y2;

import okhttp3.OkHttpClient;

/** An OkHttpClient built from a builder. */
public class p_2 extends OkHttpClient {

    public p_2(OkHttpClient.Builder builder) {
        super(builder);
    }
}
