package app.qr.blocks;

/** Version.ECB: how many blocks have this many data codewords. */
public abstract class DataBlock {
    public int count;
    public int dataCodewords;
}
