package app.qr.decoder;

/** Version.ECB: how many blocks have this many data codewords. */
public abstract class ECB {
    public int count;
    public int dataCodewords;
}
