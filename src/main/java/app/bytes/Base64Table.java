package app.bytes;

/** The standard base64 alphabet (RFC 4648), as ASCII bytes indexed by 6-bit value. */
public final class Base64Table {
    public static final byte[] MAP =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(
                    java.nio.charset.StandardCharsets.US_ASCII);

    private Base64Table() {
    }
}
