package Y2;

import okhttp3.TlsVersion;

/** OkHttp's TLS versions. */
public enum v_2 {
    TLS_1_3(TlsVersion.TLS_1_3),
    TLS_1_2(TlsVersion.TLS_1_2),
    TLS_1_1(TlsVersion.TLS_1_1),
    TLS_1_0(TlsVersion.TLS_1_0),
    SSL_3_0(TlsVersion.SSL_3_0);

    public final TlsVersion version;

    v_2(TlsVersion version) {
        this.version = version;
    }
}
